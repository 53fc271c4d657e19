package com.zaltenor.io

import com.google.gson.JsonSyntaxException

import java.io.IOException

import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ErrorUtils {
    private var error: APIErrorCallback? = null

    /**
     * Known status codes give a fixed code string; only 403 tries to read a JSON error body.
     */
    fun parseError(url: String, response: Response<*>): APIErrorCallback? {
        if (response.code() == 404) {
            error = APIErrorCallback()
            error!!.setError("404")
            return error
        } else if (response.code() == 401) {
            error = APIErrorCallback()
            error!!.setError("401")
            return error
        } else if (response.code() == 500) {
            error = APIErrorCallback()
            error!!.setError("500")
            return error
        } else if (response.code() == 403) {
            // A throwaway Retrofit instance is built only to obtain a Gson body converter for
            // APIErrorCallback.
            val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            val converter: Converter<ResponseBody, APIErrorCallback>? = retrofit.responseBodyConverter(
                APIErrorCallback::class.java,
                arrayOfNulls<Annotation>(0)
            )
            if (converter != null) {
                try {
                    // The error body can be read only once; any parse failure falls back to the
                    // same "Error: Forbidden" text.
                    error = converter.convert(response.errorBody())
                    return error
                } catch (e: JsonSyntaxException) {
                    error = APIErrorCallback()
                    error!!.setError("Error: Forbidden")
                    return error
                } catch (e: IOException) {
                    error = APIErrorCallback()
                    error!!.setError("Error: Forbidden")
                    return error
                }
            } else {
                error = APIErrorCallback()
                error!!.setError("Error: Forbidden")
                return error
            }
        } else {
            // Example: a 502 response yields "Error 502 : There is a problem."
            error = APIErrorCallback()
            error!!.setError("Error " + response.code() + " : There is a problem.")
            return error
        }
    }
}
