/*
 * Answers two Flutter channel calls about URLs. One looks up a configured address by key through
 * ServiceInfoManager, and the other builds a resized image URL through PreProcessImageURL. init
 * registers both names on the plugin, and each handler replies through the Result.
 */
package com.ralmevia.queen.flutter_sup.plugins.base

import android.text.TextUtils
import com.ralmevia.common.serviceinfo.ServiceInfoManager
import com.ralmevia.common.util.PreProcessImageURL
import com.ralmevia.queen.flutter_sup.plugins.AbsFlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class UrlFuncs(private val mPlugin: AbsFlutterPlugin) {

    fun init() {
        mPlugin.registerMethodCallHandler("getImageScaledUrl") { methodCall, result ->
            getImageScaledUrl(methodCall, result)
        }
        mPlugin.registerMethodCallHandler("getUrl") { methodCall, result ->
            getServiceInfoAimUrl(methodCall, result)
        }
    }

    /**
     * TextUtils.isEmpty treats both null and an empty key as missing and answers with an error.
     * Otherwise the manager's value for the key is returned.
     */
    private fun getServiceInfoAimUrl(methodCall: MethodCall, result: MethodChannel.Result){
        val urlKey: String? = methodCall.argument("key")
        if (!TextUtils.isEmpty(urlKey)){
            val url = ServiceInfoManager.getInstance().getUrl(urlKey!!)
            result.success(url)
        }else{
            result.error("error", "urlKey is null", null)
        }
    }

    /**
     * Width and height each default to 100 when omitted. For example, passing only width 300 calls
     * scaleImage(url, 300, 100).
     */
    private fun getImageScaledUrl(methodCall: MethodCall, result: MethodChannel.Result) {
        val url: String? = methodCall.argument("url")
        var width = 100
        var height = 100
        if (methodCall.argument<Any>("width") != null){
            // The value is read again with the type inferred as Int, so a non-Int width would fail
            // here.
            width = methodCall.argument("width")!!
        }
        if (methodCall.argument<Any>("height") != null){
            height = methodCall.argument("height")!!
        }
        val scaledUrl = PreProcessImageURL.scaleImage(url, width, height)
        result.success(scaledUrl)
    }
}
