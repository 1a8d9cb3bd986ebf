// Stand-in for the Kotlin Android Extensions accessors the plugin generated for this layout.
package kotlinx.android.synthetic.main.topic_like_success_layout

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.opensource.svgaplayer.SVGAImageView
import com.ralmevia.queen.R

/**
 * Each read calls findViewById again, unlike the plugin's accessors, which cache the views of each
 * activity.
 */
val Activity.container: View get() = findViewById<View>(R.id.container)!!
val Activity.svga_img: SVGAImageView get() = findViewById<SVGAImageView>(R.id.svga_img)!!
val Activity.close_btn: ImageView get() = findViewById<ImageView>(R.id.close_btn)!!
val Activity.portrait: SimpleDraweeView get() = findViewById<SimpleDraweeView>(R.id.portrait)!!
val Activity.nick_tv: TextView get() = findViewById<TextView>(R.id.nick_tv)!!
val Activity.des_tv: TextView get() = findViewById<TextView>(R.id.des_tv)!!
val Activity.now_btn: TextView get() = findViewById<TextView>(R.id.now_btn)!!
val Activity.later_btn: TextView get() = findViewById<TextView>(R.id.later_btn)!!
