/*
 * Shows song categories as coloured tag chips in the hot_song FlowLayout. setData installs a new
 * SongCategoryAdapter on every call. The adapter builds each chip's view, sets its label and
 * optional background colour, and makes it open the hot-song page for that category. It also
 * reports a theme-visit tracking event each time it builds a chip.
 */
package com.ralmevia.queen.song

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.ralmevia.queen.R
import com.ralmevia.queen.base.widget.FlowLayout
import com.ralmevia.queen.base.widget.TagAdapter
import com.ralmevia.queen.song.entity.SongCategoryEntity
import com.ralmevia.queen.tracker_report.TrackerReporter
import com.ralmevia.track.codegen.TrackBjSongThemeVisit
import kotlinx.android.synthetic.main.song_all_head_view.view.*

/**
 * 热门歌曲分类view
 */
class SongAllHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.song_all_head_view, this)
    }

    fun setData(category: List<SongCategoryEntity>) {
        hot_song.adapter = SongCategoryAdapter(category, this@SongAllHeaderView)
    }


    // This parent property is the header view. It is reached as this.parent because getView's own
    // parent parameter shadows the name.
    class SongCategoryAdapter(categoryList: List<SongCategoryEntity>, private val parent: SongAllHeaderView) : TagAdapter<SongCategoryEntity>(categoryList) {

        override fun getView(parent: FlowLayout?, position: Int, category: SongCategoryEntity?): View {
            val view = LayoutInflater.from(this.parent.context).inflate(R.layout.like_text_item, this.parent.hot_song, false)
            val layout = view.findViewById<LinearLayout>(R.id.layout)
            // A null category makes this cast throw.
            val tagModel = category as SongCategoryEntity
            layout.setOnClickListener {
                this.parent.context?.run { SongUiManager.startSongHotPage(this, tagModel.label, 0, tagModel.id, 1) }
            }
            val icon = view.findViewById<SimpleDraweeView>(R.id.icon)
            val txt = view.findViewById<TextView>(R.id.txt)
            txt.setTextColor(Color.WHITE)
            txt.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            icon.visibility = View.GONE
            txt.text = tagModel.label
            (layout.background.mutate() as GradientDrawable).run {
                // Color.parseColor takes strings such as "#FF8800" and throws on malformed text.
                // An empty or null colour keeps the layout's default background.
                if (!TextUtils.isEmpty(tagModel.color)) this.setColor(Color.parseColor(tagModel.color))
            }
            //埋点：歌曲分类卡片访问
            val track = TrackBjSongThemeVisit()
            track.obj_id = tagModel.id.toString()
            TrackerReporter.report(track)
            return view
        }
    }
}
