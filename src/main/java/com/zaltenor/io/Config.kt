package com.zaltenor.io

object Config {
    /**
     * Sent as the "app" query parameter on every notification request.
     */
    const val APPID: String = "YOUR_APP_ID"
    const val APP_URL_API: String = "https://api.example/"
    const val WEBLINK: String = "https://203.0.113.10/"
}
