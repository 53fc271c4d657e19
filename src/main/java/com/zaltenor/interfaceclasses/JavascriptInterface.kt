package com.zaltenor.interfaceclasses

import android.app.DownloadManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Base64
import android.util.Log
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider

import com.zaltenor.R

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class JavascriptInterface(var context: Context) {
    @android.webkit.JavascriptInterface
    fun processBase64Data(base64Data: String) {
        Log.d("JavascriptInterface", "Received Base64 data from WebView.")

        // Whitespace in the app label becomes underscores, so "My App" gives folder
        // "My_App_images" and file names without spaces.
        val appName = context.applicationInfo.loadLabel(context.packageManager).toString().replace("\\s".toRegex(), "_")
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "${appName}_images")

        if (!folder.exists()) {
            // On failure nothing is written and the call returns silently; the page gets no
            // result.
            val res = folder.mkdirs()
            if (!res) {
                Log.e("JavascriptInterface", "Failed to create directory: ${folder.absolutePath}")
                return
            } else {
                Log.d("JavascriptInterface", "Directory created: ${folder.absolutePath}")
            }
        }

        // Names have one-second resolution, so two saves within the same second share a name and
        // the second overwrites the first.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val fileName = "${appName}_${timeStamp}_img.png"

        // Only PNG data URLs are accepted; any other type, including JPEG, is logged and dropped.
        val base64Header = "data:image/png;base64,"
        if (!base64Data.startsWith(base64Header)) {
            Log.e("JavascriptInterface", "Invalid Base64 format.")
            return
        }

        // Removes every occurrence of the header, not only the prefix; the remainder must be plain
        // Base64 or decode throws IllegalArgumentException outside the try.
        val cleanBase64 = base64Data.replace(base64Header, "")
        val imageBytes = Base64.decode(cleanBase64, Base64.DEFAULT)

        val file = File(folder, fileName)
        try {
            // use closes the stream even when write throws, before the catch logs it.
            FileOutputStream(file).use { os ->
                os.write(imageBytes)
            }
            Log.d("JavascriptInterface", "File saved: " + file.absolutePath)

            // Update Gallery
            MediaScannerConnection.scanFile(
                context,
                arrayOf(file.absolutePath),
                arrayOf("image/png")
            ) { path, uri -> Log.d("MediaScanner", "Scanned: $path, URI: $uri") }

            // Create a notification to open the folder when tapped
            showDownloadNotification(folder)

            // Open the file automatically in an image viewer
            openFile(file)
        } catch (e: Exception) {
            Log.e("JavascriptInterface", "Error saving file: " + e.message)
        }
    }

    /**
     * Does not fetch anything itself: it returns script text the caller must evaluate in the page,
     * whose reader then calls back into processBase64Data through the "Android" object name.
     */
    @android.webkit.JavascriptInterface
    fun getBase64StringFromBlobUrl(blobUrl: String): String? {
        // blobUrl is pasted into the script unescaped, so a double quote in it ends the JavaScript
        // string.
        return """
        (async function() {
            try {
                console.log("Extracting blob from page context:", "$blobUrl");

                // Find the blob in JavaScript
                const response = await fetch("$blobUrl");
                const blob = await response.blob();
                const reader = new FileReader();

                reader.onloadend = function() {
                    console.log("Blob successfully converted to Base64.");
                    Android.processBase64Data(reader.result);
                };

                reader.readAsDataURL(blob);
            } catch (error) {
                console.error("Blob extraction error:", error);
            }
        })();
    """.trimIndent()
    }

    private fun openFile(file: File) {
        try {
            val fileUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    context,
                    context.packageName + ".provider",
                    file
                )
            } else {
                Uri.fromFile(file)
            }

            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(fileUri, "image/png")
            // Lets the viewer read the content URI without holding storage permission itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("JavascriptInterface", "Error opening file: " + e.message)
            // Reached when no app handles image/png or the provider path does not cover the file.
            Toast.makeText(context, "Cannot open file", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showDownloadNotification(folder: File) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val resultIntent = Intent(Intent.ACTION_VIEW)
        // Few apps resolve "resource/folder"; when none does, the Downloads list is used instead.
        resultIntent.setDataAndType(Uri.fromFile(folder), "resource/folder")
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        val pendingIntent: PendingIntent
        if (resultIntent.resolveActivity(context.packageManager) != null) {
            // Request code 0 and FLAG_UPDATE_CURRENT make every save replace the same pending
            // intent; FLAG_IMMUTABLE is required from Android 12.
            pendingIntent = PendingIntent.getActivity(
                context,
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            val downloadsIntent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
            downloadsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            pendingIntent = PendingIntent.getActivity(
                context,
                0,
                downloadsIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        val channelId = "download_channel"
        // Channels exist only from O; creating an existing channel again is a no-op, so repeating
        // this each call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "Download Notifications",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }

        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_logo)
            .setContentTitle("Download Complete")
            .setContentText("Tap to open " + folder.name)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()

        // Fixed id 1 means each new download replaces the previous notification instead of
        // stacking.
        notificationManager.notify(1, notification)
    }
}
