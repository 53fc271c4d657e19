/*
 * Drives the app's main screen under Robolectric and checks how its WebView clients answer page
 * events: links to other apps, JavaScript dialogs, file picking, image downloads, base64 data from
 * an invoice page, and proxy authentication. Each test gets the clients from the WebView's shadow,
 * calls their callbacks directly, and runs the main looper so that posted work finishes before it
 * asserts. The two shadow classes at the end supply device behaviour the runner lacks. One makes
 * activity starts fail when nothing resolves them, and the other turns a chooser result into URIs.
 */
package com.zaltenor

import android.app.Activity
import android.app.DownloadManager
import android.app.Instrumentation
import android.app.Notification
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.IBinder
import android.os.Looper
import android.webkit.HttpAuthHandler
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.zaltenor.activity.MainActivity
import com.zaltenor.activity.WebFragment
import com.zaltenor.interfaceclasses.JavascriptInterface
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceFileChooserParams::class])
class WebPageTest {
    /**
     * Both fields are rebuilt by open before every test, so no test sees another test's activity
     * or WebView state.
     */
    private lateinit var main: MainActivity
    private lateinit var web: WebView

    /**
     * The storage directory is set before the activity starts, so the public folders resolved
     * later, such as the downloads folder read in the invoice test, point into external storage.
     */
    @Before
    fun open() {
        // Public folders lie in external storage, as on a device. No notification server answers:
        // the main screen opens the site all the same.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        main = startMain("http://localhost:1/")
        web = webView(main)
    }

    /**
     * Dialog button clicks and cancels reach their listeners through messages on the paused main
     * looper, so any assertion about their effect must come after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Acts on the most recently shown dialog, so call it straight after the callback that opened
     * that dialog; button is one of the DialogInterface.BUTTON_ constants.
     */
    private fun clickOnLatestDialog(button: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        idle()
    }

    /**
     * A false return leaves the URL for the WebView to load itself. A true return means the client
     * handled the URL: tel links become an SMS compose intent with the number in the address
     * extra, and the other scheme becomes ACTION_VIEW with the whole URL as its data.
     */
    @Test
    fun networkLinksStayInThePageAndOtherSchemesOpenTheirApps() {
        val client = shadowOf(web).webViewClient
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.test/page"))
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:123"))
        val sms = shadowOf(main).nextStartedActivity
        assertEquals("vnd.android-dir/mms-sms", sms.type)
        assertEquals("123", sms.getStringExtra("address"))
        assertTrue(client.shouldOverrideUrlLoading(web, "whatsapp://send?text=x"))
        val chat = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "whatsapp://send?text=x", chat.action to chat.dataString)
    }

    /**
     * With DeviceInstrumentation, starting an intent that no activity resolves throws, so the
     * client must catch that, still return true and show the toast. The loop covers both the tel
     * path and the other-scheme path.
     */
    @Test
    @Config(shadows = [DeviceInstrumentation::class])
    fun linkThatNoAppHandlesShowsAToast() {
        for (link in listOf("whatsapp://send?text=x", "tel:123")) {
            // The reset makes the latest toast belong to this iteration, not to the previous one.
            ShadowToast.reset()
            assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))
            assertEquals("You don't have this app installed", ShadowToast.getTextOfLatestToast())
        }
    }

    /**
     * The confirmed list must end with exactly the two positive answers; the cancelled results are
     * checked through wasCancelled instead.
     */
    @Test
    fun alertAndConfirmShowDialogsTitledWithTheAppName() {
        val chrome = shadowOf(web).webChromeClient
        val confirmed = mutableListOf<Boolean>()
        chrome.onJsAlert(web, WEB, "Halo", JsResult { confirmed.add(it.result) })
        val alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("Zaltenor", "Halo"), listOf(alert.title, alert.message).map { it.toString() })
        clickOnLatestDialog(DialogInterface.BUTTON_POSITIVE)
        val closed = JsResult { confirmed.add(it.result) }
        chrome.onJsAlert(web, WEB, "Halo", closed)
        // Cancelling the dialog, rather than pressing a button, must still cancel the page's
        // JsResult so the page is not left waiting.
        ShadowAlertDialog.getLatestAlertDialog().cancel()
        idle()
        assertTrue(shadowOf(closed).wasCancelled())
        chrome.onJsConfirm(web, WEB, "Lanjut?", JsResult { confirmed.add(it.result) })
        clickOnLatestDialog(DialogInterface.BUTTON_POSITIVE)
        val batal = JsResult { confirmed.add(it.result) }
        chrome.onJsConfirm(web, WEB, "Lanjut?", batal)
        // On a confirm dialog the negative button cancels the result.
        clickOnLatestDialog(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf(true, true), confirmed)
        assertTrue(shadowOf(batal).wasCancelled())
    }

    /**
     * In the first round the chooser returns RESULT_OK with a URI and the callback gets that URI
     * in a list; in the second it returns RESULT_CANCELED with no intent and the callback gets
     * null. The callback is still called in that case, not skipped.
     */
    @Test
    fun fileChooserHandsThePickedFileOrNoneToThePage() {
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        val picked = mutableListOf<List<Uri?>?>()
        val file = Uri.parse("content://media/picked/1")
        for (answer in listOf(Intent().setData(file), null)) {
            // A true return tells the WebView that the callback will be answered later, from the
            // activity result.
            assertTrue(shadowOf(web).webChromeClient.onShowFileChooser(web, { picked.add(it?.toList()) }, params))
            val chooser = shadowOf(main).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_GET_CONTENT, chooser.action)
            shadowOf(main).receiveResult(chooser, if (answer == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, answer)
        }
        assertEquals(listOf(listOf(file), null), picked)
    }

    @Test
    fun longPressOnAnImageDownloadsItIntoTheAppsImagesFolder() {
        // The hit test result marks the long-pressed element as an image at this URL, which the
        // listener reads to decide what to offer.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, WEB + "img/logo.png"))
        // A device's WebView hands the long press to this listener; Robolectric's has no engine to.
        assertTrue(shadowOf(web).onLongClickListener.onLongClick(web))
        assertEquals("Download Image", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        // The positive button queues a DownloadManager request; the URL's last segment, logo.png,
        // becomes the file name inside the images folder under Download.
        clickOnLatestDialog(DialogInterface.BUTTON_POSITIVE)
        val downloads = shadowOf(main.getSystemService(DownloadManager::class.java))
        val request = shadowOf(downloads.getRequest(0))
        assertEquals(WEB + "img/logo.png", request.uri.toString())
        assertTrue(request.destination.path!!.endsWith("/Download/Zaltenor_images/logo.png"))
    }

    @Test
    fun invoicePagePngIsSavedNotifiedAndOpenedWhileOtherDataIsDropped() {
        // Finishing an invoice page makes the client inject a script that reads a blob with a
        // reader and hands reader.result to the Android bridge.
        shadowOf(web).webViewClient.onPageFinished(web, WEB + "m/invoice/7")
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("Android.processBase64Data(reader.result)"))
        val bridge = shadowOf(web).getJavascriptInterface("Android") as JavascriptInterface
        // The bridge builds a script that fetches the given blob URL, quoted, so the page can turn
        // it into a data URL.
        assertTrue(bridge.getBase64StringFromBlobUrl("blob:x/1")!!.contains("fetch(\"blob:x/1\")"))

        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Zaltenor_images")
        bridge.processBase64Data("data:image/jpeg;base64,/9j/4A==")
        // JPEG data is dropped, so the folder may not even exist; listFiles then returns null,
        // hence orEmpty.
        assertEquals(0, folder.listFiles().orEmpty().size)
        bridge.processBase64Data("data:image/png;base64,iVBORw0KGgo=")
        // single also proves the rejected JPEG left nothing behind.
        val saved = folder.listFiles()!!.single()
        // The name is the app name, an underscore, 8 digits, an underscore, 6 digits and _img.png.
        assertTrue(saved.name.matches(Regex("Zaltenor_\\d{8}_\\d{6}_img\\.png")))
        // The file holds the decoded base64 payload byte for byte.
        assertArrayEquals(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10), saved.readBytes())
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.absolutePath))
        val notification = shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Download Complete", notification.extras.getString(Notification.EXTRA_TITLE))
        val viewer = shadowOf(main).nextStartedActivity
        // The viewer intent opens a content URI from the app's file provider whose last segment is
        // the saved file's name.
        assertEquals("com.zaltenor.provider" to saved.name, viewer.data!!.authority to viewer.data!!.lastPathSegment)
    }

    @Test
    fun proxiedPageAnswersOnlyTheProxysAuthWithTheProxyUserAndCancelsOnSslErrors() {
        // commitNow creates the fragment's view at once, so its WebView and its log output exist
        // before the next lines read them.
        val fragment = WebFragment.newInstance(WEB, "proxy.test:8080", "user", "secret")
        main.supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitNow()
        // The test expects the fragment to log No proxy under the tag Cant while setting up the
        // proxy, and it carries on.
        assertTrue(ShadowLog.getLogsForTag("Cant").any { it.msg == "No proxy" })
        val client = shadowOf(fragment.binding.webView).webViewClient
        val answers = mutableListOf<String?>()
        val auth = object : HttpAuthHandler() {
            override fun proceed(username: String?, password: String?) {
                answers += listOf(username, password)
            }

            override fun cancel() {
                answers += "refused"
            }
        }
        // Only the host that matches the proxy, proxy.test, gets the fragment's user and password;
        // site.test is refused. An SSL error is always cancelled, which gives the order refused,
        // user, secret, cancelled.
        client.onReceivedHttpAuthRequest(web, auth, "site.test", "site")
        client.onReceivedHttpAuthRequest(web, auth, "proxy.test", "proxy")
        client.onReceivedSslError(web, object : SslErrorHandler() {
            override fun cancel() {
                answers += "cancelled"
            }
        }, null)
        assertEquals(listOf("refused", "user", "secret", "cancelled"), answers)
    }
}

/** Instrumentation that, like a device's, refuses a start that no activity handles, in its words. */
@Implements(Instrumentation::class)
class DeviceInstrumentation : ShadowInstrumentation() {
    /**
     * Robolectric's package manager resolves only activities known to it, so a null resolve throws
     * as a device would; otherwise the parent records the started intent as usual.
     */
    @Implementation
    override fun execStartActivity(who: Context, contextThread: IBinder?, token: IBinder?, target: Activity?,
                                   intent: Intent, requestCode: Int, options: Bundle?): Instrumentation.ActivityResult? {
        if (who.packageManager.resolveActivity(intent, 0) == null) {
            throw ActivityNotFoundException("No Activity found to handle $intent")
        }
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options)
    }
}

/** The answer that a device's WebView gives to FileChooserParams.parseResult; Robolectric has none. */
@Implements(WebChromeClient.FileChooserParams::class)
class DeviceFileChooserParams {
    companion object {
        /**
         * JvmStatic makes this a real static method, matching the static platform method it
         * replaces. It returns a one-element array only for RESULT_OK with a data URI; a cancel, a
         * missing intent or an intent without data gives null.
         */
        @JvmStatic
        @Implementation
        fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? =
            data?.data?.takeIf { resultCode == Activity.RESULT_OK }?.let { arrayOf(it) }
    }
}
