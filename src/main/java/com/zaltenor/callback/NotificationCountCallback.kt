package com.zaltenor.callback

/**
 * Response body of get_unread_notif.php, filled by the Gson converter.
 */
class NotificationCountCallback {

    var status: Boolean? = false

    var total: Int = 0
}
