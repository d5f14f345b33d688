// Stand-in for Facebook's deferred app links (ad attribution through Facebook's servers): the
// deferred link is whatever was set in deferredLink, none by default, and the answer comes later on
// the main thread, never inside the call.
package com.facebook.applinks

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper

class AppLinkData(val targetUri: Uri) {
    fun interface CompletionHandler {
        fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?)
    }

    companion object {
        var deferredLink: Uri? = null

        fun fetchDeferredAppLinkData(context: Context, completionHandler: CompletionHandler) {
            val link = deferredLink
            Handler(Looper.getMainLooper()).post {
                completionHandler.onDeferredAppLinkDataFetched(link?.let { AppLinkData(it) })
            }
        }
    }
}
