/*
 * Displays a single notification by copying the date, hour and message string extras from the
 * launching intent into three text views.
 */
package com.zaltenor.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zaltenor.databinding.NotificationDetailLayoutBinding

class NotificationMessageDetail : AppCompatActivity() {

    private lateinit var binding: NotificationDetailLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NotificationDetailLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        var date = intent.getStringExtra("date")
        var hour = intent.getStringExtra("hour")
        var message = intent.getStringExtra("message")

        binding.tvDate.setText(date)
        binding.tvHour.setText(hour)
        binding.tvMessage.setText(message)
    }
}
