/*
 * Checks the push service by handing data messages straight to onMessageReceived and reading the
 * posted notifications back from Robolectric's NotificationManager, keyed by title. A message with
 * a jumpurl must post an auto-cancelling notification on "fcm_default_channel" that opens the link
 * by ACTION_VIEW. Without a non-empty jumpurl, nothing is posted. An imgurl is fetched from a
 * local HTTP server with "!_S" added to its path and is shown as the big picture when the fetch
 * succeeds.
 */
package com.jalvera.mom.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    /**
     * The base message; the tests build variants from it with map minus and plus.
     */
    private val sale = mapOf("jumpurl" to "https://m.shopsite.example/sale", "title" to "Sale", "body" to "Half price")

    /** Delivers each message as Play services would, and returns the notifications posted by title. */
    private fun deliver(vararg data: Map<String, String>): Map<String?, Notification> {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        data.forEach { service.onMessageReceived(RemoteMessage(it)) }
        // Notifications with the same title would collapse to one entry here, which is why the
        // second message in the image test is titled "Other".
        return shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
            .associateBy { it.extras.getString(Notification.EXTRA_TITLE) }
    }

    @Test
    fun pushShowsNotificationThatOpensJumpurl() {
        val notification = deliver(sale).values.single()
        assertEquals("fcm_default_channel", notification.channelId)
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Half price", notification.extras.getString(Notification.EXTRA_TEXT))
        assertTrue(notification.flags and Notification.FLAG_AUTO_CANCEL != 0)
        // Robolectric's shadow of the PendingIntent gives back the Intent it wraps.
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, opens.action)
        assertEquals("https://m.shopsite.example/sale", opens.dataString)
    }

    @Test
    fun noJumpurlNoNotification() {
        // Covers both a missing key and an empty value, delivered to the same service; neither may
        // post anything.
        assertEquals(0, deliver(sale - "jumpurl", sale + ("jumpurl" to "")).size)
    }

    @Test
    fun imageIsFetchedAndShownAsBigPicture() {
        // A real PNG, so that decoding the fetched bytes can succeed; the path is relative to the
        // working directory.
        val png = File("src/main/res/drawable/push_small.png").readBytes()
        val asked = ArrayList<String>()
        // Port 0 lets the system pick a free port, which is read back below to build the URLs.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            asked.add(exchange.requestURI.path)
            // Only the suffixed path answers with the image, so the service must request the
            // imgurl with "!_S" appended, for example "/a.png" becomes "/a.png!_S".
            if (exchange.requestURI.path == "/a.png!_S") {
                exchange.sendResponseHeaders(200, png.size.toLong())
                exchange.responseBody.write(png)
            } else {
                exchange.sendResponseHeaders(404, -1)
            }
            exchange.close()
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            val shown = deliver(sale + ("imgurl" to "$base/a.png"), sale + mapOf("imgurl" to "$base/none.png", "title" to "Other"))
            // Both requests were made, in delivery order, before deliver returned, so the fetch
            // happens inside onMessageReceived.
            assertEquals(listOf("/a.png!_S", "/none.png!_S"), asked)
            assertNotNull(shown["Sale"]!!.extras.get(Notification.EXTRA_PICTURE))
            // A 404 still posts the notification, only without a picture.
            assertNull(shown["Other"]!!.extras.get(Notification.EXTRA_PICTURE))
        } finally {
            server.stop(0)
        }
    }
}
