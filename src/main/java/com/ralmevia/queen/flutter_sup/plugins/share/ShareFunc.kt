/*
 * Handles the Flutter "shareTopic" call. It copies the uid and topicId arguments into a parameter
 * map, then opens a ShareCommonDialog on the plugin's activity with that map and the avatar.
 */
package com.ralmevia.queen.flutter_sup.plugins.share

import android.support.v4.app.FragmentActivity
import com.ralmevia.queen.flutter_sup.plugins.AbsFlutterPlugin
import com.ralmevia.queen.share.view.ShareCommonDialog
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ShareFunc(private val mPlugin: AbsFlutterPlugin) {
    fun init() {
        mPlugin.registerMethod("shareTopic") { methodCall, result -> shareTopic(methodCall, result) }
    }

    private fun shareTopic(methodCall: MethodCall, result: MethodChannel.Result) {
        val avatar = methodCall.argument<Any>("avatar")
        val uid = methodCall.argument<Any>("uid")
        val topicId = methodCall.argument<Any>("topicId")

        // topicId is stored under the key "topic_id", and missing arguments are kept as null
        // values.
        val params: MutableMap<String, Any?> = java.util.HashMap()
        params["uid"] = uid
        params["topic_id"] = topicId

        val shareDialog = ShareCommonDialog(
            mPlugin.getActivity() as FragmentActivity?,
            1,
            params,
            avatar as String? ?: ""
        )
        shareDialog.showDialog()

    }
}
