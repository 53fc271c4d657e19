package com.zaltenor

import com.zaltenor.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start (see README): runs the app under Robolectric as Android starts it, against the web and
 * notification addresses given as -Dweb and -Dnotif, and prints what the main screen shows. Its
 * name is outside Surefire's test patterns, so only -Dtest=AppStart runs it.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        pointAt(System.getProperty("web"), System.getProperty("notif"))
        val splash = launcher().setup().get()
        idleUntil { splash.isFinishing }
        val main = started(splash).setup().get() as MainActivity
        waitForWeb(main)
        println("WebView loaded: " + shadowOf(webView(main)).lastLoadedUrl)
        menuLabels(main).forEach { println("Side menu: $it") }
    }
}
