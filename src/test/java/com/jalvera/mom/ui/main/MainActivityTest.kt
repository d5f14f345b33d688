/*
 * Checks MainActivity's link handling on "ealingmomchannel", with the test playing the Dart side
 * on the engine's messenger. The link an activity starts with is read once through getLinkUrl.
 * Plain view links and a Facebook app link's target_url count, but Firebase dynamic links and the
 * short-link host do not. Links that arrive while the activity runs, and a deferred Facebook link,
 * are pushed to Dart with handleLink. startMain, dart and view are top-level so that the other
 * plugin tests can reuse them.
 */
package com.jalvera.mom.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import com.facebook.applinks.AppLinkData
import io.flutter.plugin.common.BinaryMessenger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Starts MainActivity as Robolectric does; the tests play the Dart side on its engine's messenger. */
fun startMain(intent: Intent = Intent(Intent.ACTION_MAIN)) = Robolectric.buildActivity(MainActivity::class.java, intent).setup()

/**
 * The !! relies on onCreate, which setup() has already run, having created the engine.
 */
val MainActivity.dart: BinaryMessenger get() = flutterEngine!!.dartExecutor.binaryMessenger

fun view(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link))

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val channel = "ealingmomchannel"

    private fun launchLink(intent: Intent) = startMain(intent).get().dart.call(channel, "getLinkUrl")

    // Only the presence of this extra is used here; such intents are expected to yield no link.
    private fun dynamicLink(link: String) = view(link).putExtra("com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA", "")

    private fun pushedLinks(activity: MainActivity) =
        activity.dart.invoked.filter { it.first == channel && it.second.method == "handleLink" }.map { it.second.argument<String>("linkUrl") }

    @After
    fun noDeferredLink() {
        // deferredLink is shared through a companion object, so it is reset to keep one test's
        // link from reaching the next test's activity.
        AppLinkData.deferredLink = null
    }

    @Test
    fun launchLinkIsReadOnce() {
        val dart = startMain(view("https://m.shopsite.example/item/7")).get().dart
        assertEquals("https://m.shopsite.example/item/7", dart.call(channel, "getLinkUrl"))
        // The link is handed out once; the second read gives "".
        assertEquals("", dart.call(channel, "getLinkUrl"))
    }

    @Test
    fun launchLinkRules() {
        assertEquals("https://shop.storefront.example/a", launchLink(view("https://shop.storefront.example/a")))
        // A dynamic link yields "" even on a host that would otherwise be accepted, as the line
        // above shows for a plain view link.
        assertEquals("", launchLink(dynamicLink("https://m.shopsite.example/item/7")))
        assertEquals("", launchLink(dynamicLink("https://shop.storefront.example/a")))
        assertEquals("", launchLink(view("https://s.shortlink.example/x")))
        val appLink = Bundle().apply { putString("target_url", "https://m.shopsite.example/target") }
        // The short-link host alone yields "", but an al_applink_data bundle's target_url replaces
        // it.
        assertEquals("https://m.shopsite.example/target",
            launchLink(view("https://s.shortlink.example/x").putExtra("al_applink_data", appLink)))
        val dart = startMain(view("https://m.shopsite.example/item/7")).get().dart
        // clearLinkUrl answers "" and empties the link, so the next read gives "".
        assertEquals("", dart.call(channel, "clearLinkUrl"))
        assertEquals("", dart.call(channel, "getLinkUrl"))
    }

    @Test
    fun linkWhileRunningIsPushed() {
        val controller = startMain()
        controller.newIntent(view("https://m.shopsite.example/item/8"))
        controller.newIntent(dynamicLink("https://m.shopsite.example/item/9"))
        // Only the plain view link is pushed; the dynamic link sent second is dropped.
        assertEquals(listOf("https://m.shopsite.example/item/8"), pushedLinks(controller.get()))
    }

    @Test
    fun deferredLinkIsPushedAfterLaunch() {
        AppLinkData.deferredLink = Uri.parse("https://m.shopsite.example/ad")
        val activity = startMain().get()
        // The executor runs one task at a time, so waiting on an empty task ensures the fetch
        // callback has finished. Idling the main looper then runs whatever that callback posted,
        // since the messenger accepts invokeMethod only on the main thread.
        AppLinkData.executor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("https://m.shopsite.example/ad"), pushedLinks(activity))
    }

    @Test
    fun otherCalls() {
        val dart = startMain().get().dart
        assertEquals("", dart.call(channel, "didFinishLaunching"))
        assertEquals("", dart.call(channel, "getLoginInfo"))
        // Unknown methods are answered notImplemented, which call() reports as NOT_IMPLEMENTED.
        assertEquals(BinaryMessenger.NOT_IMPLEMENTED, dart.call(channel, "unknown"))
    }

    @Test
    fun chatInWhatsAppOpensTheChat() {
        val activity = startMain().get()
        assertEquals("", activity.dart.call(channel, "chatInWhatsApp", mapOf("mobileNum" to "447700900123")))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The number is placed in the send URL's phone parameter, and the package is fixed so that
        // only WhatsApp handles the intent.
        assertEquals("https://api.whatsapp.com/send?phone=447700900123", intent.dataString)
        assertEquals("com.whatsapp", intent.`package`)
    }
}
