/*
 * Plays one topic's voice clip through the shared MediaManager, showing the poster's avatar, a
 * play/pause button and an SVGA wave animation. refreshData must run before play, because play
 * reads the stored topic for both the tracking id and the audio URL. The button click stops
 * playback if MediaManager reports anything playing, and otherwise starts this clip. Media
 * failure, normal completion and detaching from the window all put the button back to the start
 * icon and stop the wave. The listener is notified only on normal completion.
 */
package com.ralmevia.queen.login.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.ralmevia.queen.R
import com.ralmevia.queen.audio.AudioUrlUtils
import com.ralmevia.queen.audio.MediaManager
import com.ralmevia.queen.topic.entity.TopicRecEntity
import com.ralmevia.queen.tracker_report.TrackerReporter
import com.ralmevia.queen.util.ImageLoadUtil
import com.ralmevia.track.codegen.TrackBjTopicexampleExampleVisit
import com.quavatro.ingkee.base.utils.AppUtils
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.topic_single_play_layout.view.*

/**
 * 话题语音播放view
 */
class TopicSinglePlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var callback: OnPlayCompleteListener? = null
    var topic: TopicRecEntity? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.topic_single_play_layout, this)
        // MediaManager is shared, so audio started by another view also counts as playing here,
        // and a click then stops that audio instead of starting this clip.
        play_btn.setOnClickListener {
            if (MediaManager.isPlaying()) {
                MediaManager.stop()
                stop()
            } else {
                play()
            }
        }
    }

    // Only resets the icon and avatar; any clip already playing through MediaManager keeps
    // playing.
    fun refreshData(topic: TopicRecEntity) {
        this.topic = topic
        play_btn.setImageResource(R.drawable.topic_play_start)
        ImageLoadUtil.loadThumbnail(topic.user_info?.portrait, avatar, R.drawable.default_head)
    }

    fun stop() {
        play_btn.setImageResource(R.drawable.topic_play_start)
        voice_wave.stopAnimation(true)
    }

    fun play() {
        startWaveAnim()
        //埋点：友言例子详情页访问
        var track = TrackBjTopicexampleExampleVisit()
        // With no topic or topic_info, the nullable toString yields the text "null" as the id.
        track.id = topic?.topic_info?.topic_id.toString()
        TrackerReporter.report(track)
        val full = AudioUrlUtils.getFullUrl(topic?.topic_info?.content_v2?.voice_url)
        // A null or empty URL from getFullUrl leaves the button on the start icon and skips
        // playback.
        if (TextUtils.isEmpty(full)) {
            play_btn.setImageResource(R.drawable.topic_play_start)
            return
        }
        play_btn.setImageResource(R.drawable.topic_play_pause)
        MediaManager.play(full, object : MediaManager.MediaPlayCallback {
            override fun onMediaPlayFailed() {
                play_btn.setImageResource(R.drawable.topic_play_start)
                stop()
            }

            // Only this path calls the listener; failure, a manual stop and detaching do not.
            override fun onMediaFinish() {
                callback?.onPlayCompleteListener()
                play_btn.setImageResource(R.drawable.topic_play_start)
                stop()
            }
        })
    }


    private fun startWaveAnim() {
        // The asset is parsed again on every play, and the drawable is set only when parsing
        // succeeds.
        val parser = SVGAParser(AppUtils.getAppContext())
        parser.parse("wave_voice.svga", object : SVGAParser.ParseCompletion {
            override fun onError() {

            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                voice_wave.setImageDrawable(drawable)
                voice_wave.b()
            }
        })
    }

    interface OnPlayCompleteListener {
        fun onPlayCompleteListener()
    }

    // Resets the visuals only; MediaManager playback is not stopped here.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        play_btn.setImageResource(R.drawable.topic_play_start)
        voice_wave.stopAnimation(true)
    }
}
