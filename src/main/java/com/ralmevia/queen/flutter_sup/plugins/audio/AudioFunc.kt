/*
 * Bridges Flutter method calls to the shared MediaManager player. init registers three handlers.
 * audioPlay turns the "play_url" argument into a local file path or a full URL, and toPlay
 * releases MediaManager before starting playback. audioStop and audioRelease reply null at once.
 */
package com.ralmevia.queen.flutter_sup.plugins.audio

import android.text.TextUtils
import com.ralmevia.queen.audio.AudioUrlUtils
import com.ralmevia.queen.audio.MediaManager
import com.ralmevia.common.util.toast.ToastUtils
import com.ralmevia.queen.flutter_sup.plugins.AbsFlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File

class AudioFunc(private val mPlugin: AbsFlutterPlugin) {
    fun init() {
        mPlugin.registerMethod("audioPlay") { methodCall, result -> audioPlay(methodCall, result) }
        mPlugin.registerMethod("audioStop") { methodCall, result -> audioStop(methodCall, result) }
        mPlugin.registerMethod("audioRelease") { methodCall, result -> audioRelease(methodCall, result) }
    }

    /**
     * A null or empty play_url gets "error" at once. Otherwise only the playback callbacks reply,
     * so the Dart caller waits until playback fails or finishes.
     */
    private fun audioPlay(methodCall: MethodCall, result: MethodChannel.Result) {
        val playUrl = methodCall.argument<String>("play_url")
        if (TextUtils.isEmpty(playUrl)) {
            result.success("error")
            return
        }
        //文件存在说明是本地文件
        if (File(playUrl).exists()) {
            toPlay(playUrl, result)
            return
        }
        // A path not found on disk is treated as remote and expanded by AudioUrlUtils.getFullUrl.
        toPlay(AudioUrlUtils.getFullUrl(playUrl), result)
    }

    private fun toPlay(playUrl: String?, result: MethodChannel.Result) {
        // Every play is preceded by the same release call that audioRelease uses.
        MediaManager.release()
        MediaManager.play(playUrl, object : MediaManager.MediaPlayCallback {
            override fun onMediaPlayFailed() {
                ToastUtils.showToast("播放失败")
                result.success("error")
            }

            override fun onMediaFinish() {
                result.success("play_finish")
            }
        })
    }

    private fun audioStop(methodCall: MethodCall, result: MethodChannel.Result) {
        MediaManager.stop()
        result.success(null)
    }

    private fun audioRelease(methodCall: MethodCall, result: MethodChannel.Result) {
        MediaManager.release()
        result.success(null)
    }
}
