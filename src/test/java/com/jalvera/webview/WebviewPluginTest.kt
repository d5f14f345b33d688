/*
 * Checks WebviewPlugin through MainActivity's engine. The test launches a page, then acts as the
 * page's script by calling DWebView.call, and reads what reached Flutter from the messenger's
 * invoked list and answers. Page calls reach Flutter only after the main looper runs, so every
 * check idles it first.
 */
package com.jalvera.webview

import android.os.Looper
import android.view.ViewGroup
import com.jalvera.mom.ui.main.dart
import com.jalvera.mom.ui.main.startMain
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import wendu.dsbridge.DWebView

@RunWith(RobolectricTestRunner::class)
class WebviewPluginTest {
    private val channel = "plugins.flutter.io/jalvera_webview"
    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh activity and
     * content view.
     */
    private val activity = startMain().get()
    private val content = activity.findViewById<ViewGroup>(android.R.id.content)!!

    /** Flutter launches the page; returns its web view. */
    private fun launch(): DWebView {
        assertEquals("", activity.dart.call(channel, "launch", mapOf("url" to "https://m.shopsite.example/page")))
        // The plugin adds the page after all other content, so it is the last child.
        return content.getChildAt(content.childCount - 1) as DWebView
    }

    /** What the page's script calls reached Flutter as, on the given channel, once the main looper runs. */
    private fun invoked(channel: String): List<Pair<String, Any?>> {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.dart.invoked.filter { it.first == channel }.map { it.second.method to it.second.arguments }
    }

    @Test
    fun pageGetsFlutterAnswerAsJson() {
        val page = launch()
        assertEquals("https://m.shopsite.example/page", shadowOf(page).lastLoadedUrl)
        // An error or no handler on the Flutter side still completes the page's call, with "".
        val answers = listOf(mapOf("name" to "Ann", "id" to 7) to "{\"name\":\"Ann\",\"id\":7}", Exception("offline") to "", null to "")
        for (method in listOf("getLoginInfo", "getLocalInfo")) {
            answers.forEachIndexed { i, (answer, data) ->
                if (answer == null) activity.dart.answers.remove(method) else activity.dart.answers[method] = answer
                // Each case uses its own callback name, cb0 to cb2, so the evaluated script can be
                // matched to this call.
                page.call(method, null, "cb$i")
                shadowOf(Looper.getMainLooper()).idle()
                val script = shadowOf(page).lastEvaluatedJavascript
                // The script has the form cbN({"data":...}); stripping the wrapper leaves JSON
                // whose data field is checked.
                assertEquals(data, JSONObject(script.removeSurrounding("cb$i(", ")")).getString("data"))
            }
        }
    }

    @Test
    fun pageCallsReachFlutter() {
        val page = launch()
        page.call("route", "/cart", null)
        page.call("route", "", null)
        page.call("closeCurrentPage", null, null)
        page.call("login", null, null)
        page.call("sessionExpire", null, null)
        page.call("logScreenAnalytics", "home", null)
        // The route with "" never reaches Flutter, and the other calls arrive in the order the
        // page made them.
        assertEquals(listOf("route" to "/cart", "closeCurrentPage" to null, "login" to null, "sessionExpire" to null,
            "logScreenAnalytics" to "home"), invoked("ealingmomchannel"))
    }

    @Test
    fun progressReachesFlutterAndCloseRemovesThePage() {
        val page = launch()
        // Calls the chrome client the plugin installed as though WebView had reported 50 percent.
        shadowOf(page).webChromeClient.onProgressChanged(page, 50)
        assertEquals(listOf("onPageProgress" to 0.5), invoked(channel))
        val views = content.childCount
        assertEquals("", activity.dart.call(channel, "close"))
        // Exactly one child is removed, and the page is left with no parent.
        assertEquals(views - 1, content.childCount)
        assertNull(page.parent)
    }
}
