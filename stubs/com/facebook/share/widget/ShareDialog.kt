// Stand-in for Facebook's share dialog (sharing goes through Facebook's app and servers): show()
// starts a plain ACTION_SEND of the content's link.
package com.facebook.share.widget

import android.app.Activity
import android.content.Intent
import com.facebook.share.model.ShareLinkContent

class ShareDialog(private val activity: Activity) {
    fun show(content: ShareLinkContent) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
        activity.startActivity(intent.putExtra(Intent.EXTRA_TEXT, content.contentUrl.toString()))
    }
}
