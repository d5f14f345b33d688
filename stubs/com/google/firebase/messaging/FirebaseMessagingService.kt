// Stand-in for Firebase Cloud Messaging's service: delivery needs Google Play services and Google's
// servers. A message is delivered by calling onMessageReceived, as Play services would.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {
    }

    open fun onNewToken(token: String) {
    }

    override fun onBind(intent: Intent?): IBinder? = null
}

/** Stand-in for Firebase's RemoteMessage: a data message, with no notification payload. */
class RemoteMessage(val data: Map<String, String>) {
    val notification: Any? = null
}
