package com.jalvera.mom.ui.main

import android.content.Intent
import android.net.Uri
import io.flutter.plugin.common.BinaryMessenger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun start(intent: Intent): BinaryMessenger =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().flutterEngine!!.dartExecutor.binaryMessenger

    private fun view(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link))

    @Test
    fun launchLinkIsReadOnce() {
        val dart = start(view("https://m.shopsite.example/item/7"))
        assertEquals("https://m.shopsite.example/item/7", dart.call("ealingmomchannel", "getLinkUrl"))
        assertEquals("", dart.call("ealingmomchannel", "getLinkUrl"))
    }
}
