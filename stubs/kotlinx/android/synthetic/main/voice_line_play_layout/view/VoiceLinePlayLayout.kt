// Stand-in for the Kotlin Android Extensions accessors the plugin generated for this layout.
package kotlinx.android.synthetic.main.voice_line_play_layout.view

import android.view.View
import android.widget.ImageView
import com.opensource.svgaplayer.SVGAImageView
import com.ralmevia.queen.R

val View.play_btn: ImageView get() = findViewById<ImageView>(R.id.play_btn)!!
val View.line_pre: ImageView get() = findViewById<ImageView>(R.id.line_pre)!!
val View.voice_line: SVGAImageView get() = findViewById<SVGAImageView>(R.id.voice_line)!!
