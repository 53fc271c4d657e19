package com.zaltenor.model

/**
 * One row of get_notif.php, filled by the Gson converter; created is "yyyy-MM-dd HH:mm:ss".
 */
class NotificationListData {

    var created: String? = null

    var message: String? = null
}
