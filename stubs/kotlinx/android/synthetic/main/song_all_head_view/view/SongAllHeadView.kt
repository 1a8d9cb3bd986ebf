// Stand-in for the Kotlin Android Extensions accessors the plugin generated for this layout.
package kotlinx.android.synthetic.main.song_all_head_view.view

import android.view.View
import com.ralmevia.queen.base.widget.TagFlowLayout
import com.ralmevia.queen.R

val View.hot_song: TagFlowLayout get() = findViewById<TagFlowLayout>(R.id.hot_song)!!
