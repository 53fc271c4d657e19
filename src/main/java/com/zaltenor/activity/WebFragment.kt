/*
 * Hosts a WebView that loads one link passed through fragment arguments, optionally routing its
 * traffic through a proxy with credentials. onCreateView reads the arguments into fields, inflates
 * the binding and calls initWebView, which sets up settings, cookies, the proxy override and both
 * clients. The page is then loaded either from the proxy-set callback or directly when proxy
 * override is unsupported. The WebViewClient answers proxy auth, refuses SSL errors, hands
 * non-network URLs to other apps and injects a script on invoice pages. The WebChromeClient shows
 * native dialogs and a file chooser whose callback waits in uploadMessage until onActivityResult
 * delivers the picked files.
 */
package com.zaltenor.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.annotation.RequiresFeature
import androidx.fragment.app.Fragment
import androidx.webkit.ProxyConfig
import androidx.webkit.ProxyController
import androidx.webkit.WebViewFeature

import com.zaltenor.Link
import com.zaltenor.R
import com.zaltenor.SessionManager
import com.zaltenor.databinding.FragmentWebBinding
import com.zaltenor.interfaceclasses.JavascriptInterface

import java.io.File
import java.util.concurrent.Executors

class WebFragment : Fragment() {
    /**
     * Set in onCreateView; reading binding before that throws, because the getter asserts
     * non-null.
     */
    private var _binding: FragmentWebBinding? = null
    /**
     * Pending file-chooser callback from onShowFileChooser; at most one is held at a time, and it
     * is cleared once onActivityResult answers it or when the chooser fails to open.
     */
    public var uploadMessage: ValueCallback<Array<Uri?>?>? = null
    var session: SessionManager? = null
    var weblink: String = ""
    /**
     * Request code linking the chooser launched in onShowFileChooser to the matching branch in
     * onActivityResult.
     */
    val REQUEST_SELECT_FILE: Int = 100

    /**
     * Filled from the arguments in onCreateView; each becomes null if its key is absent or null
     * was passed to newInstance.
     */
    var link: String? = ""
    var proxy: String? = ""
    var proxy_name: String? = ""
    var proxy_password: String? = ""

    val binding: FragmentWebBinding
        get() = _binding!!

    companion object {
        private const val LINK = "LINK"
        private const val PROXY = "PROXY"
        private const val PROXYNAME = "PROXYNAME"
        private const val PROXYPASSWORD = "PROXYPASSWORD"
        /**
         * Stores the four values under fixed keys in the arguments bundle, so they survive
         * fragment re-creation and are read back in onCreateView; null values are stored as they
         * are.
         */
        fun newInstance(link: String?,proxy: String?,proxyUsername: String?,proxyPassword: String?): WebFragment {
            val fragment = WebFragment()
            val bundle = Bundle()
            bundle.putString(LINK, link)
            bundle.putString(PROXY, proxy)
            bundle.putString(PROXYNAME, proxyUsername)
            bundle.putString(PROXYPASSWORD, proxyPassword)
            fragment.arguments = bundle
            return fragment
        }
    }
    @SuppressLint("SetJavaScriptEnabled", "RequiresFeature")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val args = arguments
        link = args?.getString(LINK)
        proxy = args?.getString(PROXY)
        proxy_name = args?.getString(PROXYNAME)
        proxy_password = args?.getString(PROXYPASSWORD)

        _binding = FragmentWebBinding.inflate(inflater, container, false)
        val root: View = binding.getRoot()

        session = SessionManager(requireActivity())

        // Must run after inflation because initWebView reads binding, and before any load so that
        // the settings and clients apply to the first request.
        initWebView()
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true /** true means that the callback is enabled */) {
                override fun handleOnBackPressed() {
                    if (binding.webView.canGoBack()) {
                        binding.webView.goBack()
                    } else {
                        // Disabling itself lets the dispatcher fall through to the next callback
                        // or the activity's default back handling; re-enabling keeps web history
                        // navigation active for later presses.
                        isEnabled = false
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                        isEnabled = true
                    }
                }
            }
        // Tied to viewLifecycleOwner, so the callback is removed when the fragment's view is
        // destroyed, not only when the fragment is.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            callback
        )
        // When proxy override is supported, the load happens in the proxy callback inside
        // initWebView instead, so the page is not requested before the proxy is applied; this
        // branch covers only the unsupported case.
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) {
            binding.webView.loadUrl(link ?: "")
        }

        return root
    }

    /**
     * Enables JavaScript, DOM storage and file and content access, and registers the
     * JavascriptInterface under the name Android, which the invoice script calls. It also accepts
     * first- and third-party cookies before installing the proxy and both clients.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @RequiresFeature(name = WebViewFeature.PROXY_OVERRIDE, enforcement = "")
    fun initWebView() {
        binding.webView.getSettings().setJavaScriptEnabled(true)
        binding.webView.getSettings().setDomStorageEnabled(true)
        binding.webView.getSettings().setDatabaseEnabled(true)
        // LOAD_NO_CACHE makes every load go to the network rather than reuse cached responses.
        binding.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE)
        binding.webView.getSettings().setAllowContentAccess(true)
        binding.webView.getSettings().setAllowFileAccess(true)
        binding.webView.getSettings().setSupportMultipleWindows(false)
        binding.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
        binding.webView.getSettings().setDefaultTextEncodingName("utf-8")
        binding.webView.addJavascriptInterface(JavascriptInterface(requireActivity()), "Android")
        setupLongPressListener()

        // Accept cookies
        CookieManager.getInstance().setAcceptCookie(true)
        // Enable third-party cookies
        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.webView, true)
        CookieManager.allowFileSchemeCookies()

        binding.webView.getSettings().setUseWideViewPort(true)


        //proxy
        if (WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) {
            // With no proxy given, a direct-only config replaces any earlier override with direct
            // connections; otherwise the whole proxy string becomes a single proxy rule.
            val proxyConfig: ProxyConfig
            if (proxy.isNullOrBlank()) {
                proxyConfig = ProxyConfig.Builder().run {
                    addDirect()
                    build()
                }
            } else {
                proxyConfig = ProxyConfig.Builder()
                    .addProxyRule(proxy ?: "")
                    .build()
            }
            // A fresh single-thread executor runs the completion callback. The callback posts the
            // page load to the main thread, where WebView calls must run, then shuts the executor
            // down so its thread does not linger.
            val executor = Executors.newSingleThreadExecutor()
            val callback: Runnable = Runnable {
                Handler(Looper.getMainLooper()).post { binding.webView.loadUrl(link ?: "") }
                executor.shutdown()
            }
            ProxyController.getInstance().setProxyOverride(proxyConfig, executor, callback)
            Log.e("Done","Proxy is set")
        } else {
            Log.e("Cant","No proxy")
        }
        //proxy
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onReceivedHttpAuthRequest(
                view: WebView?,
                handler: HttpAuthHandler,
                host: String?,
                realm: String?
            ) {
                if (!proxy.isNullOrBlank() &&
                    host.equals(Uri.parse("http://" + proxy.orEmpty().substringAfter("://")).host, ignoreCase = true)
                ) {
                    handler.proceed(this@WebFragment.proxy_name, proxy_password)
                } else {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm)
                }
            }

            // Every SSL error cancels the load, and no path proceeds, so pages with certificate
            // errors are not displayed.
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler,
                error: SslError?
            ) {
                handler.cancel()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                Log.d("WebView", "Start loading" + url)
                if (url.equals(weblink + Link.RULES, ignoreCase = false)) {
                }
                if (url.equals(weblink + Link.LOGINSUCCESS, ignoreCase = false)) {
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Only URLs containing /invoice, matched case-sensitively, get the script. It
                // wraps URL.createObjectURL so that each blob the page turns into an object URL is
                // also read as a base64 data URL and passed to Android.processBase64Data, while
                // the page still receives the real object URL. The script is injected again on
                // every finished load of such a page.
                if (!url.isNullOrEmpty() && url.contains("/invoice", ignoreCase = false)) {
                    val js = """
            (function() {
                console.log("Hijacking Blob URLs...");
                
                // Store original createObjectURL
                const originalCreateObjectURL = URL.createObjectURL;
                
                URL.createObjectURL = function(blob) {
                    console.log("Intercepted Blob:", blob);
                    
                    // Read the blob as Base64
                    const reader = new FileReader();
                    reader.onloadend = function() {
                    
                        console.log("Blob converted to Base64 ${url}, sending to Android.");
                        Android.processBase64Data(reader.result);
                    };
                    reader.readAsDataURL(blob);
                    
                    // Return the original URL
                    return originalCreateObjectURL.call(URL, blob);
                };
                
                console.log("Blob hijack complete.");
            })();
        """.trimIndent()

                    view?.evaluateJavascript(js, null)
                }
            }

            // Returning false lets the WebView load http and https URLs itself; any other URL is
            // handed to another app, and returning true stops the WebView from loading it.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (URLUtil.isNetworkUrl(url)) {
                    return false
                }
                // A URL containing tel: has that prefix removed, and the rest is sent as a view
                // intent of the SMS type with the number also in the address extra; for example
                // tel:12345 yields the address 12345.
                if (url!!.contains("tel:")) {
                    val number: String = url.replace("tel:", "")
                    val uri: Uri = Uri.parse(number)
                    val i: Intent = Intent(Intent.ACTION_VIEW, uri)
                    i.setType("vnd.android-dir/mms-sms")
                    i.putExtra("address", number)
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        startActivity(i)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(requireActivity(), "You don't have this app installed", Toast.LENGTH_LONG).show()
                    }
                    return true
                }
                // Other schemes go to a generic ACTION_VIEW intent. A failure whose message names
                // a missing handler shows the install toast; any other failure shows the exception
                // text.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                } catch (e: java.lang.Exception) {
                    if (e.message!!.contains("No Activity found to handle Intent")) {
                        Toast.makeText(
                            requireActivity(),
                            "You don't have this app installed",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        Toast.makeText(requireActivity(), e.toString(), Toast.LENGTH_LONG).show()
                    }
                }
                return true
            }
        }
        if (binding.webView != null) {
            binding.webView.setWebChromeClient(object : WebChromeClient() {
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri?>?>?,
                    fileChooserParams: FileChooserParams
                ): Boolean {
                    // A callback still pending from an earlier chooser is answered with null
                    // first, so the page's earlier request is closed before the new one replaces
                    // it.
                    if (uploadMessage != null) {
                        uploadMessage!!.onReceiveValue(null)
                        uploadMessage = null
                    }

                    uploadMessage = filePathCallback

                    // Returning true tells WebView the fragment now owns the callback. If no app
                    // can open the chooser, the field is cleared and false is returned, so nothing
                    // stays pending.
                    val intent = fileChooserParams.createIntent()
                    try {
                        this@WebFragment.startActivityForResult(intent, REQUEST_SELECT_FILE)
                    } catch (e: ActivityNotFoundException) {
                        uploadMessage = null
                        Toast.makeText(
                            requireActivity(),
                            "Cannot Open File Chooser",
                            Toast.LENGTH_LONG
                        ).show()
                        return false
                    }

                    return true
                }

                override fun onJsConfirm(
                    view: WebView,
                    url: String?,
                    message: String?,
                    result: JsResult
                ): Boolean {
                    // Answers the page's confirm() with a dialog that cannot be cancelled. The
                    // negative button cancels the JsResult and OK confirms it, so the script gets
                    // false or true. Returning true tells WebView the prompt is handled here.
                    val builder: AlertDialog.Builder =
                        AlertDialog.Builder(view.getContext())
                            .setTitle(
                                this@WebFragment.getString(
                                    R.string.app_name
                                )
                            )
                            .setMessage(message)
                    builder.setCancelable(false)
                        .setNegativeButton(
                            "Batal",
                            DialogInterface.OnClickListener { dialog, i ->
                                dialog.dismiss()
                                result.cancel()
                            }).setPositiveButton(
                            "OK"
                        ) { dialog, which ->
                            dialog.dismiss()
                            result.confirm()
                        }.create()
                    builder.show()
                    return true
                }

                override fun onJsAlert(
                    view: WebView?,
                    url: String?,
                    message: String?,
                    result: JsResult
                ): Boolean {
                    // The page's alert() gets a cancelable dialog: cancelling it cancels the
                    // JsResult and OK confirms it, so the waiting script resumes either way.
                    val builder: AlertDialog.Builder = AlertDialog.Builder(view?.context)
                        .setTitle(resources.getString(R.string.app_name))
                        .setMessage(message)
                    builder
                        .setOnCancelListener { result.cancel() }
                        .setPositiveButton(
                            "OK"
                        ) { dialog, i -> result.confirm() }.create()
                    builder.show()
                    return true
                }
            })
        }
    }

    /**
     * Only image hits are handled. For a plain image or an image inside a link, the hit test's
     * extra holds the image URL, which is offered for download. True consumes the long press for
     * images even when that URL is null; other hit types return false so default handling
     * continues.
     */
    private fun setupLongPressListener() {
        binding.webView.setOnLongClickListener { v ->
            val result = (v as WebView).hitTestResult
            if (result.type == WebView.HitTestResult.IMAGE_TYPE ||
                result.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
            ) {
                val imageUrl = result.extra
                if (imageUrl != null) {
                    showDownloadDialog(imageUrl, null, "image/*")
                }
                return@setOnLongClickListener true
            }
            false
        }
    }

    private fun showDownloadDialog(url: String, contentDisposition: String?, mimeType: String?) {
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)

        val dialog = AlertDialog.Builder(requireActivity())
            .setTitle("Download Image")
            .setMessage("Do you want to download this image?")
            .setPositiveButton("Download") { _, _ ->
                downloadImage(url, fileName)
            }
            .setNegativeButton("Cancel", null)
            .create()

        // Style the buttons once the dialog is shown
        dialog.setOnShowListener {
            // getButton returns the buttons only after the dialog is shown, which is why the
            // styling sits in the show listener.
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)

            positiveButton.setTextColor(Color.BLACK)
            negativeButton.setTextColor(Color.RED)
            positiveButton.isAllCaps = false
            negativeButton.isAllCaps = false
        }

        dialog.show()
    }

    private fun downloadImage(url: String, fileName: String) {
        try {
            // Get app name and replace whitespace with underscores
            val appName = requireActivity().applicationInfo.loadLabel(requireActivity().packageManager)
                .toString().replace("\\s".toRegex(), "_")

            // The app label, with whitespace turned into underscores, names a folder under the
            // public Downloads directory; for example the label My App gives My_App_images.
            val imagesDir = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "${appName}_images"
            )

            // The folder is created up front. If mkdirs fails, the download is abandoned with a
            // toast.
            if (!imagesDir.exists()) {
                val created = imagesDir.mkdirs()
                if (!created) {
                    Log.e("Download", "Failed to create directory: ${imagesDir.absolutePath}")
                    Toast.makeText(requireActivity(), "Failed to create directory", Toast.LENGTH_SHORT).show()
                    return
                }
                Log.d("Download", "Directory created: ${imagesDir.absolutePath}")
            }

            val filePath = File(imagesDir, fileName).absolutePath

            // The request writes to the same relative path under public Downloads as imagesDir,
            // sends a fixed User-Agent header, and keeps its notification visible after
            // completion.
            val request = DownloadManager.Request(Uri.parse(url)).apply {
                setMimeType("image/*") // Ensure correct MIME type
                addRequestHeader("User-Agent", "Mozilla/5.0") // Add user agent
                setDescription("Downloading $fileName...")
                setTitle(fileName)
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "${appName}_images/$fileName")
            }

            val downloadManager = requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // enqueue only schedules the download, so the toast means queued, not finished. Any
            // exception from here or earlier in the method is caught, logged and shown.
            downloadManager.enqueue(request)

            Toast.makeText(requireActivity(), "Downloading $fileName...", Toast.LENGTH_SHORT).show()

        } catch (e: Exception) {
            Log.e("Download", "Error downloading file: ${e.message}")
            Toast.makeText(requireActivity(), "Download failed: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }



    /**
     * Only results for REQUEST_SELECT_FILE are handled. parseResult turns the result code and
     * intent into the URI array, or null on cancel. The callback is then cleared so the next
     * chooser starts fresh.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null) return

            uploadMessage!!.onReceiveValue(
                WebChromeClient.FileChooserParams.parseResult(
                    resultCode,
                    data
                )
            )
            uploadMessage = null
        }
    }
}
