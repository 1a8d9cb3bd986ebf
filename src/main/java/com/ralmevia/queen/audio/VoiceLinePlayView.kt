/*
 * Compound view that shows a static wave image while idle and an SVGA animation while playing,
 * switched by playAnim and reset. The SVGA drawable is set from a parse completion callback in
 * init. changePlayView sets it again for the white style, and also swaps the wave images and
 * button icons.
 */
package com.ralmevia.queen.audio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.ralmevia.queen.R
import com.quavatro.ingkee.base.utils.AppUtils
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.voice_line_play_layout.view.*

class VoiceLinePlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    // Button icons for idle and playing; changePlayView can replace these defaults.
    private var playResource: Int = 0
    private var pauseResource: Int = 0
    // Ten idle wave images indexed by reset; changePlayView swaps in the white set.
    private var waveIds: IntArray = intArrayOf(
        R.drawable.whisper_random_wave0,
        R.drawable.whisper_random_wave1,
        R.drawable.whisper_random_wave2,
        R.drawable.whisper_random_wave3,
        R.drawable.whisper_random_wave4,
        R.drawable.whisper_random_wave5,
        R.drawable.whisper_random_wave6,
        R.drawable.whisper_random_wave7,
        R.drawable.whisper_random_wave8,
        R.drawable.whisper_random_wave9
    )

    init {
        LayoutInflater.from(context).inflate(R.layout.voice_line_play_layout, this)
        // An error is ignored, leaving voice_line without this drawable.
        SVGAParser(AppUtils.getAppContext()).a("voice_line.svga", object : SVGAParser.ParseCompletion{
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                voice_line.setImageDrawable(drawable)
            }

            override fun onError() {
                // ignore
            }
        })

        this.playResource = R.drawable.topic_play_start
        this.pauseResource = R.drawable.topic_play_pause
    }

    // Back to idle: wave image shown, animation hidden, play icon restored, and a fresh wave image
    // picked.
    fun reset() {
        line_pre.visibility = View.VISIBLE
        voice_line.visibility = View.GONE
        stopAnim()
        // The index is 1 to 9, within the ten entries.
        line_pre.setImageResource(waveIds[random(1, 10)])
    }

    // lineColor 1 loads the white animation and wave set; other values keep the current ones. The
    // play icon shows at once; pauseResource applies from the next playAnim.
    fun changePlayView(playResource: Int, pauseResource: Int, lineColor: Int) {
        this.playResource = playResource
        this.pauseResource = pauseResource
        play_btn.setImageResource(playResource)
        if (lineColor == 1){
            SVGAParser(AppUtils.getAppContext()).a("voice_line_white.svga", object : SVGAParser.ParseCompletion{
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    voice_line.setImageDrawable(drawable)
                }

                override fun onError() {
                    // ignore
                }
            })
            waveIds = intArrayOf(
                R.drawable.whisper_random_white_wave0,
                R.drawable.whisper_random_white_wave1,
                R.drawable.whisper_random_white_wave2,
                R.drawable.whisper_random_white_wave3,
                R.drawable.whisper_random_white_wave4,
                R.drawable.whisper_random_white_wave5,
                R.drawable.whisper_random_white_wave6,
                R.drawable.whisper_random_white_wave7,
                R.drawable.whisper_random_white_wave8,
                R.drawable.whisper_random_white_wave9
            )
        }
    }

    // Shows the pause icon and swaps the idle wave image for the animated line.
    fun playAnim() {
        play_btn.setImageResource(pauseResource)
        voice_line.b()
        line_pre.visibility = View.GONE
        voice_line.visibility = View.VISIBLE
    }

    private fun stopAnim() {
        play_btn.setImageResource(playResource)
        voice_line.c()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        voice_line.a(true)
    }

    // Result runs from fromNumber to toNumber minus one: with 1 and 10, Math.random() of 0.99
    // gives 0.99*9+1 = 9.91, truncated to 9.
    private fun random(fromNumber: Int,toNumber:Int): Int {
        val difference :Float = (toNumber - fromNumber).toFloat()
        return (Math.random() * difference + fromNumber).toInt()
    }

}
