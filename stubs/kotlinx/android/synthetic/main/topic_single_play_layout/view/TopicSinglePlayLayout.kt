// Stand-in for the Kotlin Android Extensions accessors the plugin generated for this layout.
package kotlinx.android.synthetic.main.topic_single_play_layout.view

import android.view.View
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.opensource.svgaplayer.SVGAImageView
import com.ralmevia.queen.R

val View.avatar: SimpleDraweeView get() = findViewById<SimpleDraweeView>(R.id.avatar)!!
val View.play_btn: ImageView get() = findViewById<ImageView>(R.id.play_btn)!!
val View.voice_wave: SVGAImageView get() = findViewById<SVGAImageView>(R.id.voice_wave)!!
