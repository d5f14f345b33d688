/*
 * Answers Flutter's "launch" and "close" calls on "plugins.flutter.io/jalvera_webview" by adding
 * or removing a full-screen DWebView over the current activity. onAttachedToEngine must run first,
 * because it stores the messenger that each launch uses to open the bridge's second channel,
 * "ealingmomchannel". onAttachedToActivity must also have run, or launch throws on activity!!.
 * launch registers the bridge on the view, forwards progress through it and keeps the view in
 * webView so that close can detach it.
 */
package com.jalvera.webview

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import wendu.dsbridge.DWebView

/**
 * Shows a web page over the activity and bridges its scripts to Flutter through JsBridge. Page
 * progress is reported on this plugin's channel.
 */
class WebviewPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {

    /**
     * Set by onAttachedToActivity; launch dereferences it with !!, so a launch before any activity
     * is attached throws.
     */
    private var activity: Activity? = null

    private lateinit var messenger: BinaryMessenger

    private lateinit var channel : MethodChannel

    /**
     * Holds only the most recently launched page: a second launch replaces this reference without
     * removing the earlier view, so close removes only the latest one.
     */
    private var webView: DWebView? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        messenger = flutterPluginBinding.binaryMessenger
        // Must match the channel name used on the Dart side.
        channel = MethodChannel(messenger, "plugins.flutter.io/jalvera_webview")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    fun launch(url: String) {
        // Page calls such as route or login go out on "ealingmomchannel", while page progress goes
        // out on this plugin's own channel.
        val jsBridge = JsBridge(MethodChannel(messenger, "ealingmomchannel"), channel)
        val view = DWebView(activity!!)
        // A null namespace puts the bridge's methods in the default namespace, so the page calls
        // them by bare name.
        view.addJavascriptObject(jsBridge, null)
        view.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // WebView reports progress from 0 to 100 and Flutter gets a fraction, so 50
                // becomes 0.5.
                jsBridge.sendPageProgress(newProgress / 100.0)
            }
        }
        // Added over the activity's content at full size, so it covers the Flutter view until
        // close removes it.
        activity!!.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        view.loadUrl(url)
        webView = view
    }

    /**
     * Removes the page, as Flutter asks after the page's closeCurrentPage.
     */
    fun close() {
        (webView?.parent as ViewGroup?)?.removeView(webView)
        // Clearing the reference makes a repeated close do nothing, because the ?. chain above
        // skips removal when webView or its parent is null.
        webView = null
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "launch") {
            // A missing url launches with an empty string, and the call is answered with "" at
            // once, without waiting for the page to load.
            launch(call.argument("url") as String? ?: "")
            result.success("")
        } else if (call.method == "close") {
            close()
            result.success("")
        } else {
            result.notImplemented()
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    }

    override fun onDetachedFromActivity() {
    }
}
