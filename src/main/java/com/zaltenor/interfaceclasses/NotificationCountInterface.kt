package com.zaltenor.interfaceclasses

import com.zaltenor.callback.NotificationCountCallback
import com.zaltenor.io.APIErrorCallback

/**
 * Callbacks for the unread-count request; exactly one of the two is expected per request.
 */
interface NotificationCountInterface {
    /**
     * Success Method GetNotificationCount
     */
    fun onSuccessGetNotificationCount(notificationCountData: NotificationCountCallback)

    /**
     * Error Method GetNotificationCount
     */
    fun onErrorGetNotificationCount(apiErrorCallback: APIErrorCallback)
}
