/*
 * Fills the entry row for the list of users who liked the viewer. refreshData switches between a
 * count panel and an empty panel, loads a cover avatar and toggles the unread red dot. The click
 * action is wired once at construction, so refreshData only changes what is shown and can be
 * called again as data changes.
 */
package com.ralmevia.queen.like.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.ralmevia.queen.R
import com.ralmevia.queen.like.LikeCons
import com.ralmevia.queen.like.LikeIapHelper
import com.ralmevia.queen.like.entity.LikeMeEnterEntity
import com.ralmevia.queen.like.ui.ProfileLikeActivity
import com.ralmevia.queen.util.ImageLoadUtil

/**
 * Entry row for the "likes me" list. The whole view is clickable whether or not data has arrived,
 * so tapping it always opens the list, behind the like pages' purchase check.
 */
class ChatLikeMeEnterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflating into this view is what lets the findViewById calls in refreshData find the
     * layout's children, so it must run before any refresh.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.like_me_enter_layout, this)
        // The purchase type is read from LikeIapHelper on each click rather than captured here, so
        // it reflects the state at tap time.
        setOnClickListener { ProfileLikeActivity.start(this@ChatLikeMeEnterView.context, LikeIapHelper.instance.getIapType(), LikeCons.LIKE_ME_TYPE) }
    }

    fun refreshData(likeMeEnterEntity: LikeMeEnterEntity?) {
        // A null entity clears the count and dot and shows the empty panel; the avatar keeps
        // whatever image it last had.
        if (likeMeEnterEntity == null) {
            findViewById<TextView>(R.id.like_num).text = ""
            findViewById<ImageView>(R.id.like_red).visibility = View.INVISIBLE
            findViewById<FrameLayout>(R.id.like_me_container).visibility = View.INVISIBLE

            findViewById<FrameLayout>(R.id.like_me_none_container).visibility = View.VISIBLE
            return
        }

        // Counts are capped for display: a total of 150 shows "99+", while 42 shows "42".
        if (likeMeEnterEntity.total > 99) {
            findViewById<FrameLayout>(R.id.like_me_container).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.like_me_none_container).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.like_num).text = "99+"
        } else if (likeMeEnterEntity.total > 0) {
            findViewById<FrameLayout>(R.id.like_me_container).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.like_me_none_container).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.like_num).text = likeMeEnterEntity.total.toString()
        } else {
            // A total of zero or below shows the empty panel like the null case, but still falls
            // through to the avatar and red-dot updates.
            findViewById<FrameLayout>(R.id.like_me_none_container).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.like_me_container).visibility = View.INVISIBLE
        }

        val clipHead = likeMeEnterEntity.cover_portrait
        ImageLoadUtil.loadThumbnail(clipHead, findViewById<SimpleDraweeView>(R.id.like_me_avatar), R.drawable.default_head)

        // The red dot shows while some likes are unread.
        findViewById<ImageView>(R.id.like_red).visibility = if (likeMeEnterEntity.unread_num > 0) View.VISIBLE else View.INVISIBLE
    }
}
