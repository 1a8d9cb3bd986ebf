/*
 * Inflates the topic audio player layout into a RelativeLayout and adds no behaviour of its own.
 */
package com.ralmevia.queen.like.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.ralmevia.queen.R

class TopicAudioPlayView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.topic_audio_play_layout, this)
    }
}
