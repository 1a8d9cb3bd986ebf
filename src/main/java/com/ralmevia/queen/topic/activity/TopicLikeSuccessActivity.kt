/*
 * Shows a full-screen popup after a topic like succeeds, filled from a TopicRecEntity and a
 * remaining count passed in the launching intent. onCreate reads both extras before inflating the
 * layout, and initView then binds the avatar, nickname and description line and sizes the
 * animation view. Content type 2 gets a different text colour and background. Every exit path
 * (close, later, chat now, back) posts a PageCursor on the default EventBus carrying the stored
 * count, the user uid and the topic id before finishing. The three button paths also report a
 * tracking event.
 */
package com.ralmevia.queen.topic.activity

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.ralmevia.common.util.ClickUtils
import com.ralmevia.queen.R
import com.ralmevia.queen.base.BaseActivity
import com.ralmevia.queen.chat.ChatNavigator
import com.ralmevia.queen.topic.entity.TopicRecEntity
import com.ralmevia.queen.topic.model.PageCursor
import com.ralmevia.queen.tracker_report.TrackerReporter
import com.ralmevia.queen.util.DensityUtils
import com.ralmevia.queen.util.ImageLoadUtil
import com.ralmevia.track.codegen.TrackBjLikewindowChatClick
import com.ralmevia.track.codegen.TrackBjLikewindowCloseClick
import com.quavatro.ingkee.base.utils.AppUtils
import kotlinx.android.synthetic.main.topic_like_success_layout.*
import org.greenrobot.eventbus.EventBus

class TopicLikeSuccessActivity : BaseActivity(), View.OnClickListener {

    private var mTopicRecEntity: TopicRecEntity? = null
    /**
     * Stays 0 when the intent has no count extra, and is only passed back unchanged inside
     * PageCursor.
     */
    private var mLeftCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTopicRecEntity = intent.getParcelableExtra("TOPIC_REC_ENTITY")
        mLeftCount = intent.getIntExtra("TOPIC_SUCCESS_COUNT", 0)
        setContentView(R.layout.topic_like_success_layout)
        // A translucent status bar plus the layout-fullscreen flags let the content draw under the
        // status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        now_btn!!.setOnClickListener(this)
        later_btn!!.setOnClickListener(this)
        close_btn.setOnClickListener(this)
        initView()
    }

    private fun initView() {
        val topicRecEntity = this.mTopicRecEntity
        ImageLoadUtil.loadThumbnail(topicRecEntity?.user_info?.portrait, portrait, 0)
        nick_tv!!.text = topicRecEntity?.user_info?.nick
        val des = topicRecEntity?.topic_info?.active_desc
        val buffer = StringBuilder()
        // The description reads "active_desc age zodiac", and the leading part and its space are
        // skipped when the description is null or empty. For example, "Hiking", 25 and "Leo" give
        // "Hiking 25 Leo". A null age becomes the text "null" through Kotlin's toString.
        if (!TextUtils.isEmpty(des)) {
            buffer.append("$des ")
        }
        buffer.append(topicRecEntity?.user_info?.age.toString())
        buffer.append(" ")
        buffer.append(topicRecEntity?.user_info?.zodiac)
        des_tv!!.text = buffer.toString()
        // The animation view is a square as wide as the screen, centred on a point 261dp from the
        // top. At density 3 and width 1080px, the top margin is 783 − 540 = 243px.
        var lp: FrameLayout.LayoutParams = svga_img.layoutParams as FrameLayout.LayoutParams
        lp.width = DensityUtils.getScreenWidth(AppUtils.getAppContext())
        lp.height = DensityUtils.getScreenWidth(AppUtils.getAppContext())
        val margin = 261
        lp.topMargin = DensityUtils.dpToPx(AppUtils.getAppContext(), margin) - DensityUtils.getScreenWidth(AppUtils.getAppContext())/2
        svga_img.layoutParams = lp
        // 点歌
        if (topicRecEntity?.topic_info?.content_type == 2) {
            // Type 2 recolours the "now" button and replaces the container background with a
            // top-to-bottom blue gradient.
            now_btn.setTextColor(resources.getColor(R.color.t_like_success_sing))
            val gd = GradientDrawable()
            gd.setColors(intArrayOf(Color.parseColor("#80C4FF"), Color.parseColor("#5A7AFF"))) // 添加颜色
            gd.orientation = GradientDrawable.Orientation.TOP_BOTTOM // 设置渐变方向
            container.setBackground(gd)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.close_btn, R.id.later_btn -> {
                // The event is only reported and the popup only closed when
                // ClickUtils.isCommonClick accepts this click.
                if (ClickUtils.isCommonClick(v)) {
                    val trackBjLikewindowCloseClick = TrackBjLikewindowCloseClick()
                    // Null fields are sent as the text "null" because toString is called on
                    // nullable values.
                    trackBjLikewindowCloseClick.obj_uid = mTopicRecEntity?.user_info?.uid.toString()
                    trackBjLikewindowCloseClick.obj_id = mTopicRecEntity?.topic_info?.topic_id.toString()
                    trackBjLikewindowCloseClick.type = mTopicRecEntity?.topic_info?.content_type.toString()
                    trackBjLikewindowCloseClick.token = mTopicRecEntity?.topic_info?.token
                    trackBjLikewindowCloseClick.active_id = mTopicRecEntity?.topic_info?.activity_id.toString()
                    TrackerReporter.report(trackBjLikewindowCloseClick)
                    // The non-null assertions mean this path throws if the intent carried no
                    // entity.
                    EventBus.getDefault().post(PageCursor(mLeftCount, mTopicRecEntity!!.user_info.uid, mTopicRecEntity!!.topic_info.topic_id))
                    finish()
                }
            }
            R.id.now_btn -> {
                if (ClickUtils.isCommonClick(v)) {
                    // With no entity, nothing runs and the popup stays open.
                    mTopicRecEntity?.let {
                        // The topic is marked liked before the chat screen opens.
                        it.topic_info?.likeTopic()
                        ChatNavigator.startTopicMessage(this, it.topic_info, it.user_info,0)
                        val trackBjLikewindowChatClick = TrackBjLikewindowChatClick()
                        trackBjLikewindowChatClick.obj_uid = it.user_info?.uid.toString()
                        trackBjLikewindowChatClick.obj_id = it.topic_info?.topic_id.toString()
                        trackBjLikewindowChatClick.token = it.topic_info?.token
                        trackBjLikewindowChatClick.active_id = it.topic_info?.activity_id.toString()
                        trackBjLikewindowChatClick.from = 0.toString()
                        trackBjLikewindowChatClick.type = it.topic_info?.content_type.toString()
                        TrackerReporter.report(trackBjLikewindowChatClick)
                        EventBus.getDefault().post(PageCursor(mLeftCount, it.user_info.uid, it.topic_info.topic_id))
                        // Finishing after navigation leaves the chat screen on top once the popup
                        // closes.
                        finish()
                    }
                }
            }
        }

    }

    override fun onBackPressed() {
        // Back sends the same cursor as the buttons, then the default handling closes the
        // activity. It reports no tracking event.
        EventBus.getDefault().post(PageCursor(mLeftCount, mTopicRecEntity!!.user_info.uid, mTopicRecEntity!!.topic_info.topic_id))
        super.onBackPressed()
    }
}
