/*
 * Routes method calls from one named Flutter channel to handlers kept in a name-keyed map. Helper
 * objects fill the map through register, attach connects the channel to the activity's Flutter
 * view, onMethodCall looks up each incoming method name, and release empties the map.
 */
package com.ralmevia.queen.flutter_sup.plugins

import android.util.Log
import com.facebook.drawee.components.DeferredReleaser.Releasable
import com.ralmevia.queen.flutter_sup.QueenFlutterActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import xin.banana.base.BiConsumer

abstract class AbsFlutterPlugin(private val activity: QueenFlutterActivity, private val name: String): Releasable,
    MethodCallHandler {

    private val funcs = HashMap<String, BiConsumer<MethodCall, Result>>()
    var isRelease = false

    fun getActivity(): QueenFlutterActivity = activity

    fun attach(): AbsFlutterPlugin {
        // No channel is created when the activity already reports a plugin under this name, yet
        // the instance is still returned.
        if (!activity.hasPlugin(name)) {
            val channel = MethodChannel(activity.flutterView, name)
            channel.setMethodCallHandler(this)
        }
        return this
    }

    fun register(name: String, func: BiConsumer<MethodCall, Result>) {
        // A second handler registered under the same name replaces the first.
        funcs[name] = func
    }

    fun registerMethod(name: String, func: xin.banana.function.MethodCallHandler) = register(name, func)

    fun registerMethodCallHandler(name: String, func: xin.banana.function.MethodCallHandler) = register(name, func)

    override fun onMethodCall(methodCall: MethodCall, result: Result) {
        val func = funcs[methodCall.method]
        if (func != null) {
            func.accept(methodCall, result)
        } else {
            result.error("flutterJavaError", "方法未实现", null)
            Log.e(TAG, "flutterNative 方法未实现！！ method=${methodCall.method}")
        }
    }

    override fun release() {
        funcs.clear()
        isRelease = true
    }

    companion object {
        private const val TAG = "AbsFlutterPlugin"
    }
}
