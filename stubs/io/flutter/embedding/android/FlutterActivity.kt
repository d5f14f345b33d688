// Stand-in for Flutter's FlutterActivity: no Dart runs here. onCreate creates the engine, lets the
// activity configure it, then attaches the engine's plugins to the activity.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
    var flutterEngine: FlutterEngine? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val engine = FlutterEngine(this)
        flutterEngine = engine
        configureFlutterEngine(engine)
        engine.plugins.attachToActivity(this)
    }

    /**
     * This stub leaves the engine unchanged, unlike Flutter, whose default registers the app's
     * generated plugins here.
     */
    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    }
}
