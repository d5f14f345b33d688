// Stand-in for Facebook's deferred app links (ad attribution through Facebook's servers): the
// deferred link is whatever was set in deferredLink, none by default, and the answer comes later on
// a background thread of executor, as the SDK's does, never inside the call.
package com.facebook.applinks

import android.content.Context
import android.net.Uri
import java.util.concurrent.Executors

class AppLinkData(val targetUri: Uri) {
    fun interface CompletionHandler {
        fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?)
    }

    companion object {
        var deferredLink: Uri? = null
        val executor = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }

        fun fetchDeferredAppLinkData(context: Context, completionHandler: CompletionHandler) {
            val link = deferredLink
            executor.execute {
                completionHandler.onDeferredAppLinkDataFetched(link?.let { AppLinkData(it) })
            }
        }
    }
}
