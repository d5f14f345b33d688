package com.jalvera.mom

import io.flutter.app.FlutterApplication

class Application : FlutterApplication() {
    override fun onCreate() {
        super.onCreate()

    }
    companion object{
        /**
         * Pending deep link for Flutter; an empty string means none. Cleared once read.
         */
        var linkUrl = ""
    }
}
