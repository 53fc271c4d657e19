package com.zaltenor.io

import com.zaltenor.base.BaseGenericCallback
import com.zaltenor.callback.NotificationCountCallback
import com.zaltenor.model.NotificationListData

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiInterface {
    /**
     * GET Notification List
     */
    @GET("get_notif.php")
    fun getNotificationList(
        @Query("app") app_id: String?,
        @Query("imei") imeiId: String?,
        @Query("limit") limit: String?,
        @Query("page") page: String?
    ): Call<BaseGenericCallback<List<NotificationListData>>>

    /**
     * GET Unread Notification Count
     */
    @GET("get_unread_notif.php")
    fun getNotification(
        @Query("app") app_id: String?,
        @Query("imei") imeiId: String?
    ): Call<NotificationCountCallback>
}
