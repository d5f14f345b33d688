// Stand-in for DSBridge's DWebView (not served): a WebView that hands each call of the page's
// script to the @JavascriptInterface method of that name on an object given to addJavascriptObject,
// and passes what its CompletionHandler completes to the page's callback by evaluateJavascript.
package wendu.dsbridge

import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import org.json.JSONObject

class DWebView(context: Context) : WebView(context) {
    private val objects = HashMap<String, Any>()

    fun addJavascriptObject(obj: Any, namespace: String?) {
        objects[namespace ?: ""] = obj
    }

    /** The page's call: method ("namespace.name" or "name"), its argument and its callback's name. */
    fun call(method: String, argument: Any?, callback: String?) {
        val obj = objects[method.substringBeforeLast('.', "")] ?: return
        val handler = object : CompletionHandler<Any?> {
            override fun complete(value: Any?) {
                evaluateJavascript("$callback(${JSONObject().put("data", value)})", null)
            }
        }
        val target = obj.javaClass.methods.firstOrNull {
            it.name == method.substringAfterLast('.') && it.isAnnotationPresent(JavascriptInterface::class.java)
        } ?: return
        if (target.parameterCount == 2) target.invoke(obj, argument, handler) else target.invoke(obj, argument)
    }
}
