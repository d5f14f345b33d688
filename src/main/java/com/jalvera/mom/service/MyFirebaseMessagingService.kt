package com.jalvera.mom.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.jalvera.mom.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.io.BufferedInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        // The data check has no effect; a notification is built for every message
        remoteMessage.data.isNotEmpty()
        showNotification(remoteMessage.data)
        remoteMessage.notification
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    /**
     * Blocks until the download finishes or fails. Any failure, including a null or malformed url,
     * returns null, so the notification is still shown without an image.
     */
    fun fetchBitmap(url: String?): Bitmap? {
        try {
            val imageUrl = URL(url)
            val conn: HttpURLConnection = imageUrl.openConnection() as HttpURLConnection
            val lengthOfFile: Int = conn.contentLength
            conn.connect()
            val inputStream: InputStream = conn.inputStream
            val bufferedStream = BufferedInputStream(inputStream, if (lengthOfFile > 0) lengthOfFile else DEFAULT_BUFFER_SIZE)
            val bitmap = BitmapFactory.decodeStream(bufferedStream)
            bufferedStream.close()
            inputStream.close()
            return bitmap
        }catch (e: Exception){
            e.printStackTrace()
            return null
        }
    }

    /**
     * Only messages whose data has a non-empty jumpurl produce a notification. Any error while
     * building it is swallowed, so one bad message never crashes the service.
     */
    fun showNotification(data: Map<String, String>) {
        // Used as both the PendingIntent request code and the notification id. Each message then
        // gets its own intent and notification instead of replacing the previous one.
        val randomNum: Int = (0..100000).random()

        try {
            if (TextUtils.isEmpty(data["jumpurl"])) {
                return
            }

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data["jumpurl"]))
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // FLAG_ONE_SHOT lets this intent fire only once.
            val pendingIntent = PendingIntent.getActivity(this, randomNum,intent,
                PendingIntent.FLAG_ONE_SHOT)

            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            var notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(this, "fcm_default_channel")
                .setSmallIcon(R.drawable.push_small)
                .setContentTitle(data["title"])
                .setContentText(data["body"])
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

            // Only type "3" asks for the default sound. From Oreo on, the channel's settings
            // decide the sound and this call is ignored.
            if ("3" == data["type"]) {
                notificationBuilder.setSound(defaultSoundUri);
            } else {
                notificationBuilder.setSound(null)
            }

            if (!TextUtils.isEmpty(data["imgurl"])) {
                // The "!_S" suffix is always appended to imgurl before fetching.
                val bitmap = fetchBitmap(data["imgurl"]+"!_S")
                if (bitmap != null) {
                    // bigLargeIcon(null) hides the large icon when the notification is expanded,
                    // so the picture isn't shown twice.
                    notificationBuilder.setLargeIcon(bitmap).setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null));
                }
            }

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel id that already exists changes nothing, so repeating this for
                // every message is harmless.
                val channel = NotificationChannel("fcm_default_channel",
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT)
                notificationManager.createNotificationChannel(channel)
            }
            notificationManager.notify(randomNum /* ID of notification */, notificationBuilder.build())
        } catch (ignored: Throwable) {

        }
    }
}
