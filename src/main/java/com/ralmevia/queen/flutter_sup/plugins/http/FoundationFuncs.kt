/*
 * Supplies basic native services to Flutter: page parameters, atom parameters, environment,
 * feature switches, logging, tracking and crash reporting. register must run to put each handler
 * into the plugin's map under its method name. Each handler reads its arguments from the
 * MethodCall and answers once through Result.
 */
package com.ralmevia.queen.flutter_sup.plugins.http

import android.util.Log
import com.ralmevia.common.network.atom.AtomManager
import com.ralmevia.common.serviceinfo.ServiceInfoManager
import com.ralmevia.common.user.QueenUserManager
import com.ralmevia.queen.flutter_sup.FlutterException
import com.ralmevia.queen.flutter_sup.FlutterTracker
import com.ralmevia.queen.flutter_sup.plugins.AbsFlutterPlugin
import com.tencent.bugly.crashreport.CrashReport
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result

class FoundationFuncs(private val plugin: AbsFlutterPlugin) {
    /**
     * One tracker per instance, shared by every sendTrack call.
     */
    private val tracker = FlutterTracker()

    fun register() {
        plugin.register("getPageParams", this::getPageParams)
        plugin.register("getAtom", this::getAtom)
        plugin.register("getEnvironment", this::getEnvironment)
        plugin.register("getFeatureSwitch", this::getFeatureSwitch)
        plugin.register("log", this::log)
        plugin.register("sendTrack", this::sendTrack)
        plugin.register("onCrash", this::onCrash)
    }

    private fun onCrash(call: MethodCall, result: Result) {
        val exception = call.argument<String>("exception")
        val context = call.argument<String>("context")
        // A missing silent flag defaults to false; the other fields may be null and are passed on
        // as they are.
        val silent = call.argument<Boolean>("silent") ?: false
        val stack = call.argument<String>("stack")

        CrashReport.postCatchedException(FlutterException(exception, context, silent, stack))
        result.success(true)
    }

    private fun sendTrack(call: MethodCall, result: Result) {
        val map = call.arguments

        // Non-map arguments skip tracking, but the call is still answered with null.
        if (map is Map<*, *>) {
            map as Map<String, Any>
            // Works on a copy, so the path key can be dropped without touching the call's own
            // arguments.
            val param = map.toMutableMap()
            if (map.containsKey("path")) {
                param.remove("path")
            }
            tracker.sendTrack(param)
        }
        result.success(null)
    }

    private fun log(call: MethodCall, result: Result) {
        // Levels 0 to 3 map to debug, info, warn and error, and a missing level means debug; any
        // other level, or a null log, writes nothing.
        val level = call.argument<Int>("level") ?: 0
        val tag = call.argument<String>("tag")
        val log = call.argument<String>("log")
        log?.let {
            when (level) {
                0 -> Log.d(tag, it)
                1 -> Log.i(tag, it)
                2 -> Log.w(tag, it)
                3 -> Log.e(tag, it)
            }
        }
        result.success(null)
    }

    private fun getFeatureSwitch(call: MethodCall, result: Result) {
        val name = call.argument<String>("key")
        val map: MutableMap<String, Any> = HashMap()
        if(name != null) {
            // The answer depends on both the key and whether a user is logged in, and is returned
            // as a map holding the single switch entry.
            map["switch"] = ServiceInfoManager.getInstance()
                .isSwitch(QueenUserManager.ins().isLogin(), name)
            result.success(map)
        } else {
            result.error("error", "key is null", null)
        }
    }

    private fun getEnvironment(call: MethodCall, result: Result) {
        // Always the same string, whatever build is running.
        result.success("release")
    }

    private fun getAtom(call: MethodCall, result: Result) {
        val androidAtom = AtomManager.getInstance()
        result.success(androidAtom.atomParamsMap)
    }

    private fun getPageParams(call: MethodCall, result: Result) {
        val intent = plugin.getActivity().intent
        var data: HashMap<String, Any> = HashMap()
        // Without an intent or extras the reply is an empty map; extras with null values are left
        // out.
        if(intent?.extras != null) {
            intent.extras?.let { bundle ->
                bundle.keySet().forEach { key ->
                    val value = bundle.get(key)
                    value?.let { data[key] = it }
                }
            }
        }
        result.success(data)
    }
}
