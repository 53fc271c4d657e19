package com.zaltenor.interfaceclasses

import com.zaltenor.base.BaseGenericCallback
import com.zaltenor.io.APIErrorCallback
import com.zaltenor.model.NotificationListData

/**
 * Callbacks for the paged notification list; the success payload wraps the list in the generic
 * base response.
 */
interface NotificationListInterface {
    /**
     * Success Method GetNotificationList
     */
    fun onSuccessGetNotificationList(notificationListData: BaseGenericCallback<List<NotificationListData>>)

    /**
     * Error Method GetNotificationList
     */
    fun onErrorGetNotificationList(apiErrorCallback: APIErrorCallback)
}
