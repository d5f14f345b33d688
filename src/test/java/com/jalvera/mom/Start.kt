/*
 * Follows the same start path as a tap on the launcher icon: the launch intent comes from the
 * package manager, so whichever activity the manifest names as launcher is built. Its only output
 * is the printed getLinkUrl answer, and nothing is asserted.
 */
package com.jalvera.mom

import android.app.Activity
import android.net.Uri
import io.flutter.embedding.android.FlutterActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's start (see README), not a test: Robolectric launches the manifest's launcher activity
 * with the link given as -Dlink, then plays Flutter's part and calls getLinkUrl on "ealingmomchannel".
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // Without -Dlink the intent carries no data, just as for a plain launch.
        System.getProperty("link")?.let { intent.data = Uri.parse(it) }
        val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get() as FlutterActivity
        val messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
        // The quotes make an empty answer visible in the output.
        println("getLinkUrl: \"" + messenger.call("ealingmomchannel", "getLinkUrl") + "\"")
    }
}
