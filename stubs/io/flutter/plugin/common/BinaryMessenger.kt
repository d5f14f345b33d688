// Stand-in for Flutter's BinaryMessenger: no Dart runs here, so whoever holds the messenger plays
// the Dart side. It keeps the native channel handlers by channel name and calls them with call();
// what native code invokes is recorded in invoked and answered from answers, by method name (an
// Exception there is answered as an error). Like Flutter, it refuses calls off the main thread.
package io.flutter.plugin.common

import android.os.Looper

class BinaryMessenger {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()
    val invoked = ArrayList<Pair<String, MethodCall>>()
    val answers = HashMap<String, Any?>()

    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    fun invokeMethod(channel: String, call: MethodCall, callback: MethodChannel.Result?) {
        check(Looper.myLooper() == Looper.getMainLooper()) { "$channel: ${call.method} invoked off the main thread" }
        invoked.add(channel to call)
        val answer = answers[call.method]
        if (answer is Exception) callback?.error(answer.javaClass.simpleName, answer.message, null)
        else if (answers.containsKey(call.method)) callback?.success(answer) else callback?.notImplemented()
    }

    /** The Dart side's call: returns what the handler answered, NOT_IMPLEMENTED, or NO_ANSWER. */
    fun call(channel: String, method: String, arguments: Any? = null): Any? {
        var answer: Any? = NO_ANSWER
        handlers[channel]!!.onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }

            // Only the error code reaches the caller in this stub, unlike Dart, where the error
            // arrives as a PlatformException with code, message and details.
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = errorCode }

            override fun notImplemented() { answer = NOT_IMPLEMENTED }
        })
        return answer
    }

    companion object {
        const val NO_ANSWER = "(no answer)"
        const val NOT_IMPLEMENTED = "(not implemented)"
    }
}
