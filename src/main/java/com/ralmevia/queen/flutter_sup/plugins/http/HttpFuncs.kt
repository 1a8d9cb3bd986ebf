/*
 * Bridges Flutter method-channel calls to HTTP requests made through HttpClient. registerHandlers
 * binds four method names on the plugin to private handlers. The get and post handlers read the
 * key, headers and params arguments, reject an empty key, and hand HttpClient an OkHttp callback
 * that later answers the same Result. Response bodies reach Dart as strings, and the topic-list
 * call first passes its body through TopicMyListRspEntity.
 */
package com.ralmevia.queen.flutter_sup.plugins.http

import android.text.TextUtils
import com.ralmevia.queen.flutter_sup.FlutterHttp as HttpClient
import com.ralmevia.queen.flutter_sup.plugins.AbsFlutterPlugin
import com.ralmevia.queen.topic.entity.TopicMyListRspEntity
import com.ralmevia.queen.util.JsonUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result
import okhttp3.Call
import okhttp3.Response
import xin.banana.function.MethodCallHandler
import java.io.IOException

internal class HttpFuncs(private val mPlugin: AbsFlutterPlugin) {
    fun registerHandlers() {
        mPlugin.registerMethod("httpGet", MethodCallHandler { call, result ->
            httpGet(
                call,
                result
            )
        })
        mPlugin.registerMethod("httpPost", MethodCallHandler { call, result ->
            httpPost(
                call,
                result
            )
        })
        // httpUpload is still registered, but its handler answers every call with an error.
        mPlugin.registerMethod("httpUpload", MethodCallHandler { call, result ->
            handleUnsupported(
                call,
                result
            )
        })
        mPlugin.registerMethod("user_topic_list", MethodCallHandler { call, result ->
            userTopicList(
                call,
                result
            )
        })
    }

    // Uploads are not implemented; the caller always gets a noSuchMethod error.
    private fun handleUnsupported(call: MethodCall, result: Result) {
        result.error("noSuchMethod", "", null)
    }

    private fun httpPost(call: MethodCall, result: Result) {
        val key = call.argument<String>("key")
        val headers = call.argument<Map<String,Any>>("headers")
        val params = call.argument<Map<String,Any>>("params")
        // TextUtils.isEmpty treats null and "" alike, so a missing key is answered here and the
        // key!! below cannot throw.
        if(TextUtils.isEmpty(key)) {
            result.error("param error ","key is must",""
            )
            return
        }
        // Nothing is returned here; HttpPostCallback answers result once the request completes or
        // fails.
        HttpClient.post(key!!,headers, params, HttpPostCallback(result))
    }
    private fun httpGet(call: MethodCall, result: Result) {
        val key = call.argument<String>("key")
        val headers = call.argument<Map<String,Any>>("headers")
        val params = call.argument<Map<String,Any>>("params")
        if(TextUtils.isEmpty(key)) {
            result.error("param error ","key is must","")
            return
        }
        HttpClient.get(key!!,headers, params,HttpGetCallback(result))
    }
    class HttpGetCallback(val result: Result): okhttp3.Callback {
        override fun onResponse(call: Call, response: Response) {
            var res = ""
            // A non-2xx status or a missing body is still reported as success with an empty string
            // (a 404 gives success("")); only onFailure yields an error.
            if (response.isSuccessful&&response.body()!=null) {
                res = response.body()!!.string()
            }
            result.success(res)
        }
        override fun onFailure(call: Call, e: IOException) {
            // The exception's detail is dropped, so Dart sees only the code onFailure.
            result.error("onFailure", "error ", null)

        }
    }
    /**
     * Handles responses exactly as HttpGetCallback does, kept as a separate class for POST
     * requests.
     */
    class HttpPostCallback(val result: Result): okhttp3.Callback {
        override fun onResponse(call: Call, response: Response) {
            var res = ""
            if (response.isSuccessful&&response.body()!=null) {
                res = response.body()!!.string()
            }
            result.success(res)
        }
        override fun onFailure(call: Call, e: IOException) {
            result.error("onFailure", "error ", null)

        }
    }
class UserTopicListCallback(val result: Result): okhttp3.Callback {
    override fun onResponse(call: Call, response: Response) {
        var res = ""
        if (response.isSuccessful&&response.body()!=null) {
            res = response.body()!!.string()
        }
        // The body is read even after a failed status, when res stays empty. If fromJson gives
        // null, Dart receives ""; otherwise the entity is serialized again, so the reply follows
        // TopicMyListRspEntity's shape.
        val entity: TopicMyListRspEntity? = JsonUtils.fromJson(res, TopicMyListRspEntity::class.java)
        if (entity != null) {
            val json = JsonUtils.toJson(entity)
            result.success(json)
        }else {
            result.success("")
        }

    }
    override fun onFailure(call: Call, e: IOException) {
        result.error("onFailure", "error ", null)

    }
}

    /**
     * No key argument is read: the request always uses USER_CREATE_TOPIC_LIST, and headers or
     * params may be null.
     */
    private fun userTopicList(methodCall: MethodCall, result: Result)
    {
        val headers = methodCall.argument<Map<String,Any>>("headers")
        val params = methodCall.argument<Map<String,Any>>("params")
        HttpClient.post("USER_CREATE_TOPIC_LIST", headers, params,UserTopicListCallback(result));
    }
}
