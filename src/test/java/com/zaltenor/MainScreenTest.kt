/*
 * Checks the main flow under Robolectric: the launcher entry and its splash, the home page and
 * WebView settings, Back walking web history, side-menu taps, and the unread count being shown and
 * asked for again. MockWebServer serves queued answers in order, so each count answer is queued
 * before MainActivity starts and asks for it.
 */
package com.zaltenor

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.webkit.CookieManager
import android.widget.TextView
import com.zaltenor.activity.MainActivity
import com.zaltenor.activity.NotificationList
import com.zaltenor.interfaceclasses.JavascriptInterface
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    /**
     * The count answer is queued before the start because MainActivity asks for it in onCreate;
     * total becomes the number in the Notifikasi label.
     */
    private fun startMain(total: Int): MainActivity {
        server.enqueue(json("""{"status": true, "total": $total}"""))
        return startMain(server.url("/").toString())
    }

    @Test
    fun launcherEntryShowsVersionThenOpensMainActivity() {
        val controller = launcher()
        assertEquals("com.zaltenor.default", controller.intent.component!!.className)
        val start = System.currentTimeMillis()
        val splash = controller.setup().get()
        assertEquals("1.0", splash.findViewById<TextView>(R.id.tvVersion)!!.text.toString())
        idleUntil { splash.isFinishing }
        // The splash stays at least 2000 ms of real time before it finishes; idleUntil allows up
        // to 5 s.
        assertTrue(System.currentTimeMillis() - start >= 2000)
        assertTrue(started(splash).get() is MainActivity)
    }

    @Test
    fun mainScreenBrowsesTheSiteAndBackWalksHistory() {
        val main = startMain(0)
        val webView = webView(main)
        // The first page is the home link under the web base that startMain set.
        assertEquals(WEB + Link.HOMELINK, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)
        assertTrue(CookieManager.getInstance().acceptCookie())
        assertTrue(shadowOf(webView).getJavascriptInterface("Android") is JavascriptInterface)

        // Two history entries give the WebView one step back, so the first Back goes back in the
        // page and leaves the activity running.
        shadowOf(webView).pushEntryToHistory(WEB + Link.HOMELINK)
        shadowOf(webView).pushEntryToHistory(WEB + Link.RULES)
        main.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(main.isFinishing)
        // With no step left, Back finishes the activity.
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
        // Android 12+ only moves the launcher's root screen back; on return Back walks history again.
        shadowOf(webView).pushEntryToHistory(WEB + Link.RULES)
        // goBackInvocations counts across the whole test, so this second step back makes it 2.
        main.onBackPressedDispatcher.onBackPressed()
        assertEquals(2, shadowOf(webView).goBackInvocations)
    }

    @Test
    fun sideMenuTapHighlightsTheRowAndOpensItsPage() {
        val main = startMain(0)
        assertEquals(listOf("Home", "Peraturan", "Daftar", "Lupa Password", "Keluar", "Notifikasi (0)", "Ganti Icon"),
            menuLabels(main))

        menuRows(main)[1].performClick()
        idleUntil { shadowOf(webView(main)).lastLoadedUrl == WEB + Link.RULES }
        // The tapped row turns #eeeeee while the others stay white.
        assertEquals(Color.parseColor("#eeeeee"), (menuRows(main)[1].background as ColorDrawable).color)
        assertEquals(Color.WHITE, (menuRows(main)[0].background as ColorDrawable).color)
    }

    @Test
    fun unreadCountIsShownAndAskedAgainWhenTheListReturns() {
        val main = startMain(3)
        // The first request the server received is the count request, carrying the app id and the
        // device id from pointAt as query parameters.
        assertEquals("/get_unread_notif.php?app=YOUR_APP_ID&imei=$DEVICE_ID", server.takeRequest().path)
        assertEquals("Notifikasi (3)", menuLabels(main)[5])

        menuRows(main)[5].performClick()
        val opened = shadowOf(main).nextStartedActivityForResult
        assertEquals(DEVICE_ID, opened.intent.getStringExtra("imei"))
        // Queued in request order: first the list's opening page (empty here), then the count that
        // is asked again when the list returns with RESULT_OK.
        server.enqueue(json("""{"status": true, "data": []}"""))
        server.enqueue(json("""{"status": true, "total": 5}"""))
        val list = started(main).setup().get() as NotificationList
        list.onBackPressed()
        // Passes the list's result to MainActivity's onActivityResult together with the request
        // code it was started with.
        shadowOf(main).receiveResult(opened.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        idleUntil { menuLabels(main)[5] == "Notifikasi (5)" }
    }
}
