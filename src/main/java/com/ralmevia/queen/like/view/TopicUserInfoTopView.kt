/*
 * Fills the header of a topic card from a TopicRecEntity: the poster's zodiac, nickname, age,
 * avatar and gender badge, plus a formatted update time. When user_info is null, those user fields
 * keep whatever was shown before, but the time is still refreshed. Tapping the avatar opens the
 * poster's profile. When the topic carries topic_info, the tap also reports a tracking event.
 */
package com.ralmevia.queen.like.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.ralmevia.chatui.utils.TimeFormatter
import com.ralmevia.common.user.entity.UserInfoEntity
import com.ralmevia.queen.R
import com.ralmevia.queen.profile.ProfileNavigator
import com.ralmevia.queen.topic.entity.TopicRecEntity
import com.ralmevia.queen.tracker_report.TrackerReporter
import com.ralmevia.queen.util.ImageLoadUtil
import com.ralmevia.track.codegen.TrackBjLikemelistAvatarClick

class TopicUserInfoTopView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.like_top_info_layout, this)
    }

    /**
     * This call changes topicRecEntity.update_time in place. A second call on the same entity then
     * finds 13 digits and leaves the value alone.
     */
    fun refreshData(topicRecEntity: TopicRecEntity) {
        topicRecEntity.user_info?.let {
            findViewById<TextView>(R.id.constellation).text = it.zodiac
            findViewById<TextView>(R.id.nick_name).text = it.nick
            findViewById<TextView>(R.id.age).text = it.age.toString()
            ImageLoadUtil.loadThumbnail(it.portrait, findViewById<SimpleDraweeView>(R.id.avatar), R.drawable.default_head)
            findViewById<SimpleDraweeView>(R.id.avatar).setOnClickListener(AvatarClickListener(it, this, topicRecEntity))
            if (it.isFemale()) {
                findViewById<LinearLayout>(R.id.gender_bg).setBackgroundResource(R.drawable.female_icon_bg)
                findViewById<ImageView>(R.id.gender).setImageResource(R.drawable.female_white_icon)
            } else {
                findViewById<LinearLayout>(R.id.gender_bg).setBackgroundResource(R.drawable.male_icon_bg)
                findViewById<ImageView>(R.id.gender).setImageResource(R.drawable.male_white_icon)
            }
        }
        // Pad the timestamp to 13 digits (milliseconds)
        val updateTimeDis = 13 - topicRecEntity.update_time.toString().length
        if (updateTimeDis > 0) {
            // Powers of ten up to 10^12 are exact as doubles, so the conversion to Long loses
            // nothing.
            val n = Math.pow(10.0, updateTimeDis.toDouble()).toLong()
            topicRecEntity.update_time *= n
        }

        var timeText = TimeFormatter().format(topicRecEntity.update_time)
        findViewById<TextView>(R.id.update_time).text = timeText
    }

    /**
     * Each refreshData call installs a new listener holding that call's user and entity, replacing
     * the previous one.
     */
    class AvatarClickListener(private val userInfo: UserInfoEntity,
                              private val topicView: TopicUserInfoTopView,
                              private val topicRecEntity: TopicRecEntity) : View.OnClickListener {
        override fun onClick(view: View?) {
            // The profile opens on every tap, whether or not topic_info is present.
            ProfileNavigator.startProfileActivity(topicView.context, userInfo.uid, 2, 2)
            topicRecEntity.topic_info?.let {
                val trackBj = TrackBjLikemelistAvatarClick()
                trackBj.obj_uid = userInfo.uid.toString()
                trackBj.obj_id = it.topic_id.toString()
                trackBj.active_id = it.activity_id.toString()
                // The report's from field is "3" for like topics and "4" for any other topic.
                trackBj.from = if (it.isLikeTopic()) {
                    3.toString()
                } else {
                    4.toString()
                }
                TrackerReporter.report(trackBj)
            }
        }
    }
}
