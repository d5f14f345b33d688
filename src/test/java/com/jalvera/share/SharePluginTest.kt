/*
 * Checks the share plugin on "plugins.flutter.io/jalvera_share", reached through MainActivity's
 * engine. checkWhatsApp must track whether the package is installed in Robolectric's package
 * manager. Each share method must start an activity whose intent carries the text and link in that
 * target's form.
 */
package com.jalvera.share

import android.content.Intent
import android.content.pm.PackageInfo
import com.jalvera.mom.ui.main.dart
import com.jalvera.mom.ui.main.startMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SharePluginTest {
    private val channel = "plugins.flutter.io/jalvera_share"

    @Test
    fun checkAnswersWhetherTheAppIsInstalled() {
        val activity = startMain().get()
        // Robolectric's package manager starts with no WhatsApp, so the answer is false until the
        // package is installed below.
        assertEquals(false, activity.dart.call(channel, "checkWhatsApp"))
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        assertEquals(true, activity.dart.call(channel, "checkWhatsApp"))
    }

    @Test
    fun shareStartsTheTarget() {
        val activity = startMain().get()
        fun share(method: String, text: String? = "text"): Intent {
            val answer = activity.dart.call(channel, method, mapOf("link" to "link", "text" to text))
            // null means the handler called success(null); no reply would return NO_ANSWER and an
            // unknown method NOT_IMPLEMENTED.
            assertEquals(null, answer)
            return shadowOf(activity).nextStartedActivity
        }
        // A chooser wraps the target intent in EXTRA_INTENT, so the text is read from the wrapped
        // intent when one is present.
        fun sent(intent: Intent) = (intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: intent).getStringExtra(Intent.EXTRA_TEXT)

        val messenger = share("shareToMessenger")
        assertEquals("com.facebook.orca", messenger.`package`)
        assertEquals("text link", sent(messenger))
        val whatsApp = share("shareToWhatsApp")
        assertEquals(Intent.ACTION_CHOOSER, whatsApp.action)
        assertEquals("com.whatsapp", whatsApp.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.`package`)
        assertEquals("text link", sent(whatsApp))
        // For Line, "text" and "link" are joined with a space and URL-encoded into the path,
        // giving "text%20link".
        assertEquals("line://msg/text/text%20link", share("shareToLine").dataString)
        assertEquals("text link", sent(share("shareMore")))
        // A null text leaves the joining space, giving " link" rather than "null link".
        assertEquals(" link", sent(share("shareMore", null)))
        val facebook = share("shareToFacebook")
        assertEquals(Intent.ACTION_SEND, facebook.action)
        // Facebook receives only the link, without the text.
        assertEquals("link", sent(facebook))
    }
}
