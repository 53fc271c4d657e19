/*
 * Shows the app's version name on a splash screen, then after a fixed delay opens MainActivity and
 * finishes itself. The switch is scheduled with a Timer and posted to the UI thread, and onDestroy
 * cancels the timer.
 */
package com.zaltenor.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zaltenor.databinding.SplashScreenViewBinding
import java.util.Timer
import java.util.TimerTask

class SplashScreenActivity: AppCompatActivity() {
    private lateinit var binding: SplashScreenViewBinding
    private var timer: Timer? = null
    /**
     * The delay is in milliseconds, so 2000 is two seconds before MainActivity opens.
     */
    private val DELAY = 2000L


    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SplashScreenViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val pInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
        val thisAppVersion = pInfo.versionName
        binding.tvVersion.text = thisAppVersion
        // A NullPointerException is caught when there is no support action bar, so the splash
        // screen still continues.
        try {
            this.supportActionBar!!.hide()
        } catch (e: NullPointerException) {
        }
        val sharedPref = getSharedPreferences("username", Context.MODE_PRIVATE)
        val username = sharedPref.getString("username", null)
        val passSharedPref = getSharedPreferences("password", Context.MODE_PRIVATE)
        val pass = passSharedPref.getString("password", null)

        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // A TimerTask runs on the Timer's own thread, so starting the activity is posted
                // to the UI thread. finish keeps the splash screen out of the back stack.
                runOnUiThread {
                        val intent = Intent(this@SplashScreenActivity, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                }
            }
        }, DELAY)
    }

    override fun onDestroy() {
        // Cancelling discards the pending task, so a splash screen closed before the delay ends
        // does not still open MainActivity.
        timer?.cancel()
        super.onDestroy()
    }
}
