/*
 * Builds request URLs for FlutterHttp. The base URL gets a "?", the log atom, and "ast=1" when
 * HttpsUtils reports HTTPS. GET then adds each param.
 */
package com.ralmevia.queen.flutter_sup

import android.text.TextUtils
import com.ralmevia.common.network.builder.HttpsUtils

class FlutterUrlBuild {

  companion object {

    private val TAG = "UrlUtils"
    private val UTF_8 = "UTF-8"

    fun buildGetUrl(baseUrl: String?
        , params: Map<String, *>?, atom: String): String {
      val builder = buildUrlWithAtom(baseUrl, atom)

      addRequestParams(builder, params)

      return builder.toString()
    }

    /**
     * Each entry is appended as "&key=value" with no URL encoding. Values go through toString, so
     * null becomes "null".
     */
    private fun addRequestParams(builder: StringBuilder, params: Map<String, *>?) {
      if (params != null) {
        val keys = params.keys.iterator()
        params.keys.iterator()


        for (key in keys) {
          val value = params[key]

          builder.append("&")
          builder.append(key)
          builder.append("=")
          builder.append(value.toString())
        }
      }
    }

    fun buildPostUrl(baseUrl: String?, atom: String): String {
      return buildUrlWithAtom(baseUrl, atom).toString()
    }

    private fun buildUrlWithAtom(baseUrl: String?, atom: String): StringBuilder {

      if (TextUtils.isEmpty(baseUrl)) {
        return StringBuilder()
      }
      val builder = StringBuilder(baseUrl!!)

      if (!baseUrl.contains("?")) {
        builder.append("?")
      }

      if (!TextUtils.isEmpty(atom)) {
        var s1 = atom
        if (atom.startsWith("&")) {
          // remove "&"
          s1 = s1.substring(1)
        }

        val builderLength = builder.length
        if (TextUtils.equals(builder.substring(builderLength - 1, builderLength), "?")) {
          builder.append(s1)
        } else {
          builder.append("&").append(s1)
        }
      }

      if (HttpsUtils.isHttpsRequest(baseUrl)) {
        if (!builder.endsWith("?")) {
          builder.append("&")
        }
        builder.append("ast=1")
      }
      return builder
    }
  }
}
