/*
 * Exposes native navigation to Flutter over a method channel. init registers three method names on
 * the plugin, and each handler reads its arguments from the MethodCall, acts on the plugin's
 * current activity, and may answer through the Result. openLink hands a URL to UrlRouter,
 * closeCurrentPage finishes the activity, and openPage picks a native screen, dialog or logout
 * flow by page name, taking extra values from an optional bundle map. These names are handled by
 * this class only after init has registered them.
 */
package com.ralmevia.queen.flutter_sup.plugins.base

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.ralmevia.common.user.QueenUserManager
import com.ralmevia.common.user.entity.UserInfoEntity
import com.ralmevia.queen.base.dialog.ScanImageDialog
import com.ralmevia.queen.base.route.UrlRouter
import com.ralmevia.queen.chat.ChatNavigator
import com.ralmevia.queen.flutter_sup.plugins.AbsFlutterPlugin
import com.ralmevia.queen.login.LoginNavigator
import com.ralmevia.queen.login.activity.LoginActivity
import com.ralmevia.queen.profile.ProfileNavigator
import com.ralmevia.queen.report.ReportNavigator
import com.ralmevia.queen.topic.TopicNavigator
import com.ralmevia.queen.topic.dialog.TopicReportDialog
import com.ralmevia.queen.topic.entity.TopicCreateParam
import com.ralmevia.queen.topic.entity.TopicEntity
import com.ralmevia.queen.topic.entity.TopicRecEntity
import com.ralmevia.queen.tracker_report.TrackerReporter
import com.ralmevia.queen.util.JsonUtils
import com.ralmevia.track.codegen.TrackBjBasicQuit
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Keeps only the plugin, which every handler uses both to register with and to reach the current
 * activity.
 */
class RouterFuncs(private val mPlugin: AbsFlutterPlugin) {

    /**
     * Each lambda forwards the call and its result to a private handler, and the name strings must
     * match what the Flutter side invokes.
     */
    fun init() {
        mPlugin.registerMethodCallHandler("closeCurrentPage") { methodCall, result ->
            closeCurrentPage(
                methodCall,
                result
            )
        }
        mPlugin.registerMethodCallHandler("openLink") { methodCall, result ->
            router(
                methodCall,
                result
            )
        }
        mPlugin.registerMethodCallHandler("openPage") { methodCall, result ->
            openPage(
                methodCall,
                result
            )
        }
    }

    private fun router(methodCall: MethodCall, result: MethodChannel.Result) {
        // argument returns null when the key is absent, so a missing url is passed to openUrl as
        // null.
        val param1 = methodCall.argument<String>("url")
        val param2 = methodCall.argument<String>("from")
        // Whatever openUrl returns goes straight back to Flutter as the call's result.
        val data = UrlRouter.openUrl(mPlugin.getActivity(), param1)
        result.success(data)
    }

    private fun closeCurrentPage(methodCall: MethodCall, result: MethodChannel.Result) {
        // The activity is finished first, and replying null afterwards still completes the Flutter
        // caller's pending call.
        mPlugin.getActivity().finish()
        result.success(null)
    }

    /**
     * A null page or a name not listed below does nothing. Bundle values are read with unchecked
     * casts, so each branch expects its keys to be present with the stated types.
     */
    private fun openPage(methodCall: MethodCall, result: MethodChannel.Result) {
        val page: String? = methodCall.argument("page")
        val bundle: Map<*, *>? = methodCall.argument("bundle")
        if (page != null) {
            when (page) {
                "user_setting" -> {
                    ProfileNavigator.openSettings(mPlugin.getActivity())
                }
                "user_edit" -> {
                    ProfileNavigator.openProfileEdit(mPlugin.getActivity(), "")
                }
                "change_password" -> {
                    // Passes the dial code and phone number stored in the user manager, together
                    // with the mode string modify.
                    LoginNavigator.openChangePassword(
                        mPlugin.getActivity(), "",
                        QueenUserManager.getInstance().loginDialCode,
                        QueenUserManager.getInstance().loginPhoneNum,
                        "modify"
                    )
                }
                "message" -> {
                    // Needs a bundle with an Int uid. When topicId is also present, the chat opens
                    // by topic; otherwise it opens by uid alone. Both calls pass the same value 4.
                    bundle?.let {
                        val uid1 = it.get("uid") as Int
                        if (it.containsKey("topicId")) {
                            val topicId = it.get("topicId") as Int
                            ChatNavigator.startMessageByTopicId(
                                mPlugin.getActivity(),
                                uid1,
                                topicId.toLong(),
                                4
                            )
                        } else {
                            ChatNavigator.startMessageByUid(
                                mPlugin.getActivity(),
                                uid1,
                                ChatNavigator.ChatPageParam(0, 4)
                            )
                        }
                    }
                }
                "logout" -> {
                    // The quit event is built and reported before logout runs, and it takes the
                    // uid from the user manager at that point.
                    val trackBjBasicQuit = TrackBjBasicQuit()
                    trackBjBasicQuit.uid = QueenUserManager.ins().uid.toString()
                    TrackerReporter.report(trackBjBasicQuit)
                    QueenUserManager.getInstance().logout()
                    // NEW_TASK together with CLEAR_TASK starts login in a fresh task and clears
                    // the activities already in it, so Back cannot return to the signed-in
                    // screens.
                    val intent = Intent(mPlugin.getActivity(), LoginActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    mPlugin.getActivity().startActivity(intent)
                }
                "topic_detail" -> {
                    bundle?.let {
                        // The Int topicId from the channel is widened to Long for the navigator.
                        val topicId = it.get("topicId") as Int
                        TopicNavigator.startMyDetail(
                            mPlugin.getActivity(),
                            topicId.toLong()
                        )
                    }
                }
                "report_user" -> {
                    bundle?.let {
                        val uid = it.get("uid") as Int
                        ReportNavigator.openUserReport(mPlugin.getActivity(), uid)
                    }
                }
                "reply_sing" -> {
                    bundle?.let {
                        // Both maps are turned back into JSON text with fastjson and then parsed
                        // into entities. If either parse yields null, no screen opens.
                        val topic = it.get("topic") as Map<*, *>
                        val user = it.get("user") as Map<*, *>
                        val topicStr = JSON.toJSONString(topic)
                        val userStr = JSON.toJSONString(user)
                        val topicEntity = JsonUtils.fromJson(
                            topicStr,
                            TopicEntity::class.java
                        )
                        val userInfo = JsonUtils.fromJson(userStr, UserInfoEntity::class.java)
                        if (topicEntity != null && userInfo != null) {
                            val topicRecEntity = TopicRecEntity()
                            topicRecEntity.topic_info = topicEntity
                            topicRecEntity.user_info = userInfo
                            TopicNavigator.startSingReply(
                                mPlugin.getActivity(),
                                topicRecEntity,
                                3
                            )
                        }
                    }
                }
                "create_topic" -> {
                    // Any exception while building the parameters, such as a bundle value of an
                    // unexpected type, is caught and printed, and in that case no create screen
                    // opens.
                    try {
                        // These defaults hold for both branches. showType stays 0 unless the
                        // bundle branch overrides it.
                        val topicCreateParam = TopicCreateParam()
                        topicCreateParam.isRegister = false
                        topicCreateParam.from = 3
                        topicCreateParam.showType = 0
                        if (bundle != null) {
                            var activityId: Any? = bundle["activity_id"]
                            var tag: Any? = bundle["tag"]
                            var lrcId: Any? = bundle["lrc_id"]
                            var contentType: Any? = bundle["content_type"]
                            // Missing keys fall back to activity 0, lrc 0, an empty tag and
                            // content type -1, the same values the no-bundle branch sets.
                            activityId = activityId ?: 0
                            lrcId = lrcId ?: 0
                            tag = tag ?: ""
                            contentType = contentType ?: -1
                            val showType: Int
                            val activityIdInt = activityId as Int
                            // Activity topics use the content type as show type
                            showType = when {
                                // For example, activity_id 5 with content_type 2 gives showType 2,
                                // activity_id 0 with content_type 1 gives 3, and activity_id 0
                                // with content_type -1 gives 0.
                                activityIdInt > 0 -> {
                                    contentType as Int
                                }
                                // contentType is still Any? here, so this is an equality check and
                                // not a cast.
                                contentType == 1 -> {
                                    3
                                }
                                else -> {
                                    0
                                }
                            }
                            // The Int values from the channel are widened to Long for the entity
                            // fields.
                            topicCreateParam.activity_id = (activityId as Int).toLong()
                            topicCreateParam.tag = tag as String
                            topicCreateParam.lrc_id = (lrcId as Int).toLong()
                            topicCreateParam.showType = showType
                            topicCreateParam.content_type = contentType as Int
                        } else {
                            topicCreateParam.activity_id = 0
                            topicCreateParam.tag = ""
                            topicCreateParam.lrc_id = 0
                            topicCreateParam.content_type = -1
                        }
                        TopicNavigator.startCreate(mPlugin.getActivity(), topicCreateParam)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                "report_topic" -> {
                    bundle?.let {
                        // Builds minimal entities that hold only the user's uid and the topic id,
                        // which is all the report dialog receives.
                        val uid = it.get("uid") as Int
                        val id = it.get("topicId") as Int
                        val topicRecEntity = TopicRecEntity()
                        val userInfoEntity = UserInfoEntity()
                        userInfoEntity.uid = uid
                        topicRecEntity.user_info = userInfoEntity
                        val topicEntity = TopicEntity()
                        topicEntity.topic_id = id.toLong()
                        topicRecEntity.topic_info = topicEntity
                        // Shown on the activity's support fragment manager under the tag
                        // reportDialog.
                        TopicReportDialog.newInstance(topicRecEntity)
                            .show(
                                mPlugin.getActivity().supportFragmentManager,
                                "reportDialog"
                            )
                    }
                }
                "open_scan_img" -> {
                    bundle?.let {
                        // The single image is both the only list entry and the item shown first,
                        // and it is given the extension .png.
                        val imgUrl = it.get("imgUrl") as String
                        val scanImg = ScanImageDialog.ScanImage(imgUrl, ".png")
                        val list = mutableListOf<ScanImageDialog.IScanImage>()
                        list.add(scanImg)
                        var scanImageDialog =
                            ScanImageDialog(mPlugin.getActivity(), list, scanImg)
                        scanImageDialog.show();
                    }
                }
                "voice_analysis" -> {
                    bundle?.let {
                        // Requires a String url in the bundle, which is passed unchanged to the
                        // voice analysis screen.
                        val url = it.get("url") as String
                        LoginNavigator.openVoiceAnalysis(mPlugin.getActivity(), url)
                    }
                }
            }
        }

    }
}
