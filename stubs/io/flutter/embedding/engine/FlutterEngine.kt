// Stand-in for Flutter's FlutterEngine: no Dart runs here. It holds the messenger that native
// channels use and the plugins added to it.
package io.flutter.embedding.engine

import android.app.Activity
import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor()
    val plugins = Plugins(context.applicationContext, dartExecutor.binaryMessenger)

    class DartExecutor {
        val binaryMessenger = BinaryMessenger()
    }

    class Plugins(private val context: Context, private val messenger: BinaryMessenger) {
        private val added = ArrayList<FlutterPlugin>()

        fun add(plugin: FlutterPlugin) {
            added.add(plugin)
            plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(context, messenger))
        }

        /**
         * Plugins added after this call never get the activity in this stub, unlike Flutter's
         * registry, which attaches them as they are added.
         */
        fun attachToActivity(activity: Activity) {
            added.filterIsInstance<ActivityAware>().forEach { it.onAttachedToActivity(ActivityPluginBinding(activity)) }
        }
    }
}
