/*
 * Exposes native methods to JavaScript in a WebView, using the dsbridge signature of a message
 * plus a CompletionHandler, and relays each call to Flutter over ealingmomChannel.
 * JavascriptInterface methods run on a WebView background thread, but Flutter channel calls are
 * made on the main thread, so every call is posted to mainHandler first. getLocalInfo and
 * getLoginInfo also pass a Result object that turns Flutter's reply into JSON through GsonHelper
 * and completes the JS handler. sendPageProgress reports load progress on the second channel.
 */
package com.jalvera.webview

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.jalvera.webview.json.GsonHelper
import io.flutter.plugin.common.MethodChannel
import wendu.dsbridge.CompletionHandler

class JsBridge(private val ealingmomChannel: MethodChannel, private val methodChannel: MethodChannel) {

    /**
     * Bound to the main looper, so every posted block runs on the UI thread; one handler is shared
     * by all the methods.
     */
    private var mainHandler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun closeCurrentPage(msg: Any?, handler: CompletionHandler<String>?) {
        mainHandler.post {
            ealingmomChannel.invokeMethod("closeCurrentPage", null)
        }
    }

    @JavascriptInterface
    fun getLocalInfo(msg: Any?, handler: CompletionHandler<String>?) {
        // The callback is built here and given to Flutter; whichever of success, error or
        // notImplemented Flutter calls later is what answers the JS caller.
        val callback: MethodChannel.Result = LocalInfoCallback(handler)
        mainHandler.post {
            ealingmomChannel.invokeMethod("getLocalInfo", null, callback)
        }
    }

    @JavascriptInterface
    fun getLoginInfo(msg: Any?, handler: CompletionHandler<String>?) {
        val callback: MethodChannel.Result = LoginInfoCallback(handler)
        mainHandler.post {
            ealingmomChannel.invokeMethod("getLoginInfo", null, callback)
        }
    }

    @JavascriptInterface
    fun logScreenAnalytics(msg: Any) {
        mainHandler.post {
            // Only this method and route forward what JS sent, as msg.toString(), e.g. a JSON
            // string stays as that text.
            ealingmomChannel.invokeMethod("logScreenAnalytics", msg.toString())
        }
    }

    @JavascriptInterface
    fun login(msg: Any?, handler: CompletionHandler<String>?) {
        mainHandler.post {
            // The handler is never completed here; the call only notifies Flutter.
            ealingmomChannel.invokeMethod("login", null)
        }
    }

    @JavascriptInterface
    fun route(msg: Any, handler: CompletionHandler<String>?) {
        // An empty route string is dropped: nothing is posted and Flutter is not called.
        if (!TextUtils.isEmpty(msg.toString())) {
            mainHandler.post {
                ealingmomChannel.invokeMethod("route", msg.toString())
            }
        }
    }

    @JavascriptInterface
    fun sessionExpire(msg: Any?, handler: CompletionHandler<String>?) {
        mainHandler.post {
            ealingmomChannel.invokeMethod("sessionExpire", null)
        }
    }

    // Forwards the Flutter result to the JS caller as JSON, or "" when Flutter has none
    internal class LocalInfoCallback constructor(private val handler: CompletionHandler<String>?) : MethodChannel.Result {
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            handler?.complete("")
        }

        override fun success(result: Any?) {
            // A reply such as a map of strings becomes its JSON text before going back to JS.
            val json = GsonHelper.toJson(result!!);
            handler!!.complete(json)
        }

        override fun notImplemented() {
            handler?.complete("")
        }
    }

    // Forwards the Flutter result to the JS caller as JSON, or "" when Flutter has none
    internal class LoginInfoCallback constructor(private val handler: CompletionHandler<String>?) : MethodChannel.Result {
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            handler?.complete("")
        }

        override fun success(result: Any?) {
            val json = GsonHelper.toJson(result!!);
            handler!!.complete(json)
        }

        override fun notImplemented() {
            handler?.complete("")
        }
    }

    /**
     * Not annotated with JavascriptInterface, so only native code calls it; the value goes to
     * methodChannel unchanged, not to ealingmomChannel.
     */
    fun sendPageProgress(progress: Double) {
        mainHandler.post {
            methodChannel.invokeMethod("onPageProgress", progress)
        }
    }
}
