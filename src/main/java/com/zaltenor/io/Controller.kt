/*
 * Each request builds its own Retrofit client for the given base URL, sends the call
 * asynchronously and routes the answer through one generic callback to the listener's success or
 * error method. Only a 2xx answer with a non-null body counts as success. Every other answer, and
 * every failed call, goes to the error method.
 */
package com.zaltenor.io

import com.zaltenor.interfaceclasses.NotificationCountInterface
import com.zaltenor.interfaceclasses.NotificationListInterface

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Asks the notification server at the given base URL; answers arrive on the main thread.
 */
object Controller {

    fun getNotificationList(url: String, appId: String, imei: String, limit: String, page: String, listener: NotificationListInterface) {
        api(url).getNotificationList(appId, imei, limit, page)
            .enqueue(callback(url, listener::onSuccessGetNotificationList, listener::onErrorGetNotificationList))
    }

    fun getNotificationCount(url: String, appId: String, imei: String, listener: NotificationCountInterface) {
        api(url).getNotification(appId, imei)
            .enqueue(callback(url, listener::onSuccessGetNotificationCount, listener::onErrorGetNotificationCount))
    }

    /**
     * Because the client is rebuilt on every call, a changed address takes effect at once. baseUrl
     * throws IllegalArgumentException when the URL's path does not end in "/".
     */
    private fun api(url: String): ApiInterface = Retrofit.Builder()
        .baseUrl(url)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiInterface::class.java)

    private fun <T> callback(url: String, success: (T) -> Unit, failure: (APIErrorCallback) -> Unit) = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            if (response.isSuccessful && body != null) {
                success(body)
            } else {
                // A 2xx answer with an empty body also ends up here; when parseError gives null,
                // the listener still gets an error object, with no text.
                failure(ErrorUtils.parseError(url, response) ?: APIErrorCallback())
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            val error = APIErrorCallback()
            // Throwable.message may be null, so the error text can be null too.
            error.setError(t.message)
            failure(error)
        }
    }
}
