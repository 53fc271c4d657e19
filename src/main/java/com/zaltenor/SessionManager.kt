/*
 * Stores and reads the web URL, notification URL and user ID as strings in the private
 * "loginPrefs" SharedPreferences file. One editor, created with the instance, is reused by every
 * setter. Each setter commits synchronously, so a following getter sees the new value. Getters
 * return an empty string when the key is missing or the context was null.
 */
package com.zaltenor

import android.content.Context
import android.content.SharedPreferences

@Suppress("PrivatePropertyName")
class SessionManager(val context: Context?) {
    private val PREF_NAME = "loginPrefs"
    private val IS_LOGIN = "IsLoggedIn"
    private  val IS_IN_CHAT = "isInChat"
    val KEY_WEB_URL    = "webUrl"
    val KEY_NOTIF_URL  = "notifUrl"
    val KEY_USER_ID    = "userId"

    // Shared Preferences
    private var sharedPreferences: SharedPreferences? = context?.getSharedPreferences(PREF_NAME, 0)
    /**
     * This is null when context is null, which makes every setter do nothing.
     */
    private val editor = sharedPreferences?.edit()

    fun setWebUrl(webUrl: String?) {
        editor?.putString(KEY_WEB_URL, webUrl)
        editor?.commit()
    }

    fun setNotifUrl(notifUrl: String?) {
        editor?.putString(KEY_NOTIF_URL, notifUrl)
        editor?.commit()
    }

    fun setUserId(userId: String?) {
        editor?.putString(KEY_USER_ID, userId)
        editor?.commit()
    }

    //Get stored session data
    fun getWebUrl(): String {
        return sharedPreferences?.getString(KEY_WEB_URL, "") ?: ""
    }

    fun getNotifUrl(): String {
        return sharedPreferences?.getString(KEY_NOTIF_URL, "") ?: ""
    }

    fun getUserId(): String {
        return sharedPreferences?.getString(KEY_USER_ID, "") ?: ""
    }
}
