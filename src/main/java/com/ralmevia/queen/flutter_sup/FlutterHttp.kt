/*
 * Sends asynchronous GET and POST requests from Flutter through the shared OkHttp client, with the
 * target given as either a full URL or a service key. Both methods resolve the address with
 * getUrl, add the log atom through FlutterUrlBuild, turn the loose header map into OkHttp Headers,
 * and enqueue the call with the caller's Callback. GET puts params in the query string, while POST
 * sends them as a JSON body.
 */
package com.ralmevia.queen.flutter_sup

import android.text.TextUtils
import com.ralmevia.common.network.atom.AtomManager
import com.ralmevia.common.serviceinfo.ServiceInfoManager
import com.ralmevia.queen.storage.ContractValidator
import com.quavatro.ingkee.base.utils.json.JsonUtils
import com.quavatro.ingkee.network.http.OkHttpClientManager
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class FlutterHttp {

  companion object {
    private val JSON = MediaType.get("application/json; charset=utf-8")

    fun get(key: String?, headers: Map<*, *>?, params: Map<String, *>?, callback: Callback) {
      val url = getUrl(key)
      val atom = AtomManager.getInstance().logAtom
      val requestUrl = FlutterUrlBuild.buildGetUrl(url, params, atom)
      val request = Request.Builder()
          .url(requestUrl)
          .headers(trans2Headers(headers))
          .get()
          .build()
      getClient().newCall(request).enqueue(callback)
    }

    fun post(key: String?, headers: Map<*, *>?, params: Map<String, *>?, callback: Callback) {
      val url = getUrl(key)
      val atom = AtomManager.getInstance().logAtom
      val request = Request.Builder()
          .url(FlutterUrlBuild.buildPostUrl(url, atom))
          .post(RequestBody.create(JSON, ContractValidator.requireNonNull(toJson(params))))
          .headers(trans2Headers(headers))
          .build()
      getClient().newCall(request).enqueue(callback)
    }


    /**
     * A null or empty input yields "". Text starting with "http" is used unchanged. Anything else
     * is treated as a key and looked up through ServiceInfoManager.
     */
    private fun getUrl(url: String?): String {
      if (TextUtils.isEmpty(url)) {
        return ""
      }

      return if (url!!.startsWith("http") || url.startsWith("https")) {
        url  //有些还是走URL
      } else ServiceInfoManager.getInstance().getUrl(url)//走key
    }


    private fun toJson(params: Map<String, *>?): String {
      return JsonUtils.toJson(params)
    }


    private fun getClient(): OkHttpClient {
      return OkHttpClientManager.getClient()
    }


    /**
     * A null map gives empty Headers. Each key is cast to String, so a non-String key throws
     * ClassCastException. Each value goes through toString, so a null value is sent as "null".
     */
    private fun trans2Headers(headers: Map<*, *>?): Headers {
      val builder = Headers.Builder()
      if (headers == null) {
        return builder.build()
      }
      for ((key, value) in headers) {
        builder.add(key as String, value.toString())
      }
      return builder.build()
    }
  }

}
