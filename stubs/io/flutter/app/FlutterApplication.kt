// Stand-in for Flutter's FlutterApplication (the engine is not served): a plain Application.
package io.flutter.app

open class FlutterApplication : android.app.Application()
