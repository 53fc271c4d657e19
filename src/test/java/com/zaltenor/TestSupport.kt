package com.zaltenor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltenor.activity.MainActivity
import com.zaltenor.activity.WebFragment
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

const val WEB = "http://localhost/site/"
const val DEVICE_ID = "device-1"

/** Runs the main looper, where HTTP answers arrive, until [done] holds or 5 s have passed. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
    assertTrue(done())
}

fun json(body: String) = MockResponse().setBody(body)

/**
 * Gives the device the id that every device has (Robolectric's has none) and points the app's
 * settings at the given addresses, as a run does before the app starts.
 */
fun pointAt(web: String, notif: String) {
    val app = RuntimeEnvironment.getApplication()
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
    val session = SessionManager(app)
    session.setWebUrl(web)
    session.setNotifUrl(notif)
}

/** The enabled launcher entry, resolved from the manifest, ready to start as the launcher does. */
fun launcher(): ActivityController<Activity> {
    val app = RuntimeEnvironment.getApplication()
    val entry = app.packageManager.queryIntentActivities(
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0).single().activityInfo
    return build(Intent(Intent.ACTION_MAIN).setClassName(app, entry.name), entry.targetActivity ?: entry.name)
}

/** The activity that [from] started last, ready to start with its intent. */
fun started(from: Activity): ActivityController<Activity> {
    val intent = shadowOf(from).nextStartedActivity
    return build(intent, intent.component!!.className)
}

@Suppress("UNCHECKED_CAST")
private fun build(intent: Intent, className: String) =
    Robolectric.buildActivity(Class.forName(className) as Class<Activity>, intent)

/** Starts MainActivity and waits for the web page that follows the first unread-count answer. */
fun startMain(notif: String): MainActivity {
    pointAt(WEB, notif)
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitForWeb(main)
    return main
}

fun waitForWeb(main: MainActivity) = idleUntil { main.supportFragmentManager.findFragmentById(R.id.container) is WebFragment }

fun webView(main: MainActivity) = (main.supportFragmentManager.findFragmentById(R.id.container) as WebFragment).binding.webView

fun menuRows(main: MainActivity): List<android.view.View> {
    val menu = main.findViewById<RecyclerView>(R.id.sideMenuList)!!
    return (0 until menu.adapter!!.itemCount).map { menu.findViewHolderForAdapterPosition(it)!!.itemView }
}

fun menuLabels(main: MainActivity) = menuRows(main).map { it.findViewById<TextView>(R.id.tvItemTitle)!!.text.toString() }
