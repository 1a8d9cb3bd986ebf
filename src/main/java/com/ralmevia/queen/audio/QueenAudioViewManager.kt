/*
 * Plays voice clips through MediaManager and keeps one indicator view animating while a clip
 * plays. Each toPlayVoice overload reaches stopCurVoice first, so tapping the view that is already
 * playing only stops it. Otherwise toPlayVoiceNormal starts the animation, and playVoice plays a
 * local file or a full URL. The voiceView field names the view now animating, and every stop,
 * finish or failure resets that view and clears the field.
 */
package com.ralmevia.queen.audio

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.ralmevia.common.user.QueenUserManager
import com.ralmevia.common.util.toast.ToastUtils
import java.io.File

class QueenAudioViewManager {
    companion object {

        /**
         * Shared instance that holds a View reference in voiceView between calls.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        val instance = QueenAudioViewManager()
    }

    /**
     * View animating for the current clip, or null when idle; stopCurVoice compares against it to
     * spot a repeat tap.
     */
    private var voiceView: View? = null

    fun setVoiceView(voiceView: View?) {
        this.voiceView = voiceView
    }

    /**
     * Uid 42 and contact 7 give "/42/7/" where the separator is "/".
     */
    fun getContactFolder(contactId: Int): String {
        return File.separator + QueenUserManager.ins().getUid() + File.separator + contactId + File.separator
    }

   /**
    * Consumes the caller's list. After the first entry completes, only the next one plays, with no
    * listener, so at most two entries play per call.
    */
   public fun toPlayVoice(audioPaths: ArrayList<String>, voiceView: View) {
        if (audioPaths.isEmpty()){
            return
        }
        val audioPath = audioPaths.removeAt(0)
        toPlayVoice(audioPath, voiceView, object : OnVoicePlayListener{
            override fun onVoicePlayComplete() {
                if (!audioPaths.isNullOrEmpty()){
                    val almostAudioPath = audioPaths.removeAt(0)
                    toPlayVoiceNormal(almostAudioPath, voiceView, null)
                }
            }
        })
    }

    fun toPlayVoice(audioPath: String, voiceView: View) {
        val shouldStopPlayVoice = stopCurVoice(voiceView)
        if (shouldStopPlayVoice) {
            return
        }
        toPlayVoiceNormal(audioPath, voiceView, null)
    }

    /**
     * stopCurVoice returns true only when this same view was playing; then playback just stops.
     */
    fun toPlayVoice(audioPath: String, voiceView: View, playListener: OnVoicePlayListener?) {
        val shouldStopPlayVoice = stopCurVoice(voiceView)
        if (shouldStopPlayVoice) {
            return
        }
        toPlayVoiceNormal(audioPath, voiceView, playListener)
    }

    /**
     * Starts the animation before checking the path, so an ImageView must hold an
     * AnimationDrawable or the cast throws. An empty path undoes the animation and reports
     * completion at once without MediaManager.
     */
    fun toPlayVoiceNormal(audioPath: String, voiceView: View, playListener: OnVoicePlayListener?) {
        setVoiceView(voiceView)
        val isImageView = voiceView is ImageView
        if (isImageView) {
            val drawable = (voiceView as ImageView).drawable
            (drawable as AnimationDrawable).start()
        } else if(voiceView is VoiceLinePlayView){
            (voiceView as VoiceLinePlayView).playAnim()
        }
        if (TextUtils.isEmpty(audioPath)) {
            setVoiceView(null)
            if (isImageView) {
                with(voiceView as ImageView) {
                    (drawable as AnimationDrawable).stop()
                    (drawable as AnimationDrawable).selectDrawable(0)
                }
            } else if(voiceView is VoiceLinePlayView){
                with(voiceView as VoiceLinePlayView) {
                    reset()
                }
            }
            playListener?.onVoicePlayComplete()
            return
        }
        // A path present on disk plays as is; anything else goes through AudioUrlUtils to build a
        // full URL.
        val file = File(audioPath)
        if (file.exists()) {
            playVoice(voiceView, audioPath, playListener)
        } else {
            val netVoiceUrl = AudioUrlUtils.getFullUrl(audioPath)
            playVoice(voiceView, netVoiceUrl, playListener)
        }
    }

    /**
     * Callbacks reset whatever view voiceView holds when they fire. Failure shows a toast and
     * skips the listener. Finish clears voiceView before the listener runs, so a listener that
     * starts the next clip keeps its new view.
     */
    private fun playVoice(view: View, url: String, playListener: OnVoicePlayListener?) {
        MediaManager.play(url, object : MediaManager.MediaPlayCallback {
            override fun onMediaPlayFailed() {
                ToastUtils.showToast("播放失败")
                if (voiceView != null) {
                    if (voiceView is ImageView) {
                        with(voiceView as ImageView) {
                            (drawable as AnimationDrawable).stop()
                            (drawable as AnimationDrawable).selectDrawable(0)
                        }
                    } else if (voiceView is VoiceLinePlayView){
                        with(voiceView as VoiceLinePlayView) {
                            reset()
                        }
                    }
                }
                setVoiceView(null)
            }

            override fun onMediaFinish() {
                if (voiceView != null) {
                    if (voiceView is ImageView) {
                        with(voiceView as ImageView) {
                            (drawable as AnimationDrawable).stop()
                            (drawable as AnimationDrawable).selectDrawable(0)
                        }
                    } else if (voiceView is VoiceLinePlayView){
                        with(voiceView as VoiceLinePlayView) {
                            reset()
                        }
                    }
                }
                setVoiceView(null)
                playListener?.onVoicePlayComplete()
            }
        })
    }

    /**
     * Returns true only if view is the one playing; with no active view it does nothing and
     * returns false.
     */
    fun stopCurVoice(view: View?): Boolean {
        voiceView?.let {
            val isIconClick = it == view
            if (it is ImageView) {
                with(it) {
                    (drawable as AnimationDrawable).stop()
                    (drawable as AnimationDrawable).selectDrawable(0)
                }
            } else if (it is VoiceLinePlayView){
                with(it) {
                    reset()
                }
            }
            MediaManager.stop()
            setVoiceView(null)
            return isIconClick
        }
        return false
    }

    fun release() {
        stopCurVoice(voiceView)
        voiceView = null
        MediaManager.release()
    }

    interface OnVoicePlayListener {
        fun onVoicePlayComplete()
    }

}
