package com.jalvera.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.NonNull
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/**
 * Bridges Flutter to the share targets and to installed-app checks. Every call uses the activity
 * set in onAttachedToActivity.
 */
class SharePlugin: FlutterPlugin, MethodCallHandler, ActivityAware {

    /**
     * Set in onAttachedToActivity; the detach callbacks leave it unchanged.
     */
    private var activity: Activity? = null

    private lateinit var channel : MethodChannel

    private fun setupChannel(context: Context, messenger: BinaryMessenger) {
        // Must match the channel name used on the Dart side.
        channel = MethodChannel(messenger, "plugins.flutter.io/jalvera_share")
        channel.setMethodCallHandler(this)
    }

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        setupChannel(flutterPluginBinding.applicationContext, flutterPluginBinding.binaryMessenger)
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        // Stops dispatch to this handler; the channel field stays assigned.
        channel.setMethodCallHandler(null)
    }

    /**
     * Only link goes into the shared content; text is not used here.
     */
    fun shareToFacebook(link: String?, text: String?) {
        try {
            val shareUrl = Uri.parse(link)
            val shareDialog = ShareDialog(activity!!)

            val content = ShareLinkContent.Builder()
                    .setContentUrl(shareUrl)
                    .build()

            shareDialog.show(content)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun shareToMessenger(link: String?, text: String?) {
        try {
            val share = Intent()
            share.setAction(Intent.ACTION_SEND);
            // Text and link are joined by a space, and null text becomes empty. For example, text
            // "Hi" with link "x" gives "Hi x", and no text gives " x".
            share.putExtra(Intent.EXTRA_TEXT, "${text ?: ""} $link");
            share.setType("text/plain");

            // With the package set, startActivity throws if that app is missing; the exception is
            // caught below.
            share.setPackage("com.facebook.orca")
            activity!!.startActivity(share)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun shareToWhatsApp(link: String?, text: String?) {
        try {
            val whatsappIntent = Intent(Intent.ACTION_SEND)
            whatsappIntent.type = "text/plain"

            val sendText = "${text ?: ""} $link"
            whatsappIntent.setPackage("com.whatsapp")
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, sendText)
            // The chooser wraps a package-restricted intent, so only that app's targets are
            // offered.
            activity!!.startActivity(Intent.createChooser(whatsappIntent, "Share with"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun shareToLine(link: String?, text: String?) {
        try {
            // The message is encoded into the URI path, so "?" or "#" in it stays part of the text.
            var uri: Uri = Uri.parse("line://msg/text/" + Uri.encode("${text ?: ""} $link"))
            val intent: Intent = Intent(Intent.ACTION_VIEW, uri)

            activity!!.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun shareMore(link: String?, text: String?) {
        try {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"

            val shareBody = "${text ?: ""} $link"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            activity!!.startActivity(Intent.createChooser(sharingIntent, "Share"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * check* methods answer with the install state. share* methods take optional "link" and "text"
     * arguments and answer null once the share is started.
     */
    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        if (call.method == "checkFacebook") {
            result.success(AppChecker.isAppInstalled(activity!!, "com.facebook.katana"));
        } else if (call.method == "checkMessager") {
            result.success(AppChecker.isAppInstalled(activity!!, "com.facebook.orca"));
        } else if (call.method == "checkWhatsApp"){
            result.success(AppChecker.isAppInstalled(activity!!, "com.whatsapp"));
        } else if (call.method == "checkLine"){
            result.success(AppChecker.isAppInstalled(activity!!, "jp.naver.line.android"));
        } else if (call.method == "shareToFacebook") {
            shareToFacebook(call.argument("link") as String?, call.argument("text") as String?)
            result.success(null)
        } else if (call.method == "shareToMessenger") {
            shareToMessenger(call.argument("link") as String?, call.argument("text") as String?)
            result.success(null)
        } else if (call.method == "shareToWhatsApp") {
            shareToWhatsApp(call.argument("link") as String?, call.argument("text") as String?)
            result.success(null)
        } else if (call.method == "shareToLine") {
            shareToLine(call.argument("link") as String?, call.argument("text") as String?)
            result.success(null)
        } else if (call.method == "shareMore") {
            shareMore(call.argument("link") as String?, call.argument("text") as String?)
            result.success(null)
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
