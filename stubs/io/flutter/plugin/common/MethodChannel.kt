// Stand-in for Flutter's method channels: no codec, the call and its arguments pass as they are
// through the engine's BinaryMessenger.
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger?, private val name: String) {
    interface Result {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger!!.setMethodCallHandler(name, handler)
    }

    fun invokeMethod(method: String, arguments: Any?, callback: Result? = null) {
        messenger!!.invokeMethod(name, MethodCall(method, arguments), callback)
    }
}

class MethodCall(val method: String, val arguments: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as Map<*, *>?)?.get(key) as T?
}
