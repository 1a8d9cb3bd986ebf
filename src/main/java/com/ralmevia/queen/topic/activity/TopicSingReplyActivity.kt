/*
 * Lets the user reply to a topic by singing the second part of a song whose first part the topic
 * author recorded. The topic and author come from the launching intent and fill in the two lyric
 * lines. The author's clip plays automatically after a short delay, with the first line
 * highlighted. Changes in the record view move the highlight to the second line and show or hide
 * the play control. A successful upload is sent as a reply, which opens a chat with the author,
 * posts a ContactBreakIceEvent and closes the screen. The reply request is held in one
 * CompositeSubscription that onDestroy clears, and visit, record and publish clicks are each
 * reported to TrackerReporter.
 */
package com.ralmevia.queen.topic.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.ralmevia.common.network.rsp.RspQueenDefault
import com.ralmevia.common.user.entity.UserInfoEntity
import com.ralmevia.common.util.toast.ToastUtils
import com.ralmevia.queen.R
import com.ralmevia.queen.audio.MediaManager
import com.ralmevia.queen.audio.VoiceLineView
import com.ralmevia.queen.base.BaseActivity
import com.quavatro.ingkee.base.utils.permission.InkePermission
import com.ralmevia.queen.base.statusbar.StatusBarUtils
import com.ralmevia.queen.base.widget.QueenTitleBar
import com.ralmevia.queen.chat.ChatNavigator
import com.ralmevia.queen.chat.event.ContactBreakIceEvent
import com.ralmevia.queen.profile.UserInfoLoader
import com.ralmevia.queen.topic.TopicNetMannager
import com.ralmevia.queen.topic.entity.TopicContent
import com.ralmevia.queen.topic.entity.TopicRecEntity
import com.ralmevia.queen.topic.entity.TopicReplyRspEntity
import com.ralmevia.queen.topic.view.TopicPLayControlView
import com.ralmevia.queen.topic.view.TopicRecordView
import com.ralmevia.queen.tracker_report.TrackerReporter
import com.ralmevia.queen.util.ImageLoadUtil
import com.ralmevia.track.codegen.TrackBjCouplesingPublishClick
import com.ralmevia.track.codegen.TrackBjCouplesingRecordingClick
import com.ralmevia.track.codegen.TrackBjCouplesingVisit
import com.quavatro.ingkee.base.utils.log.AppLogger
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.meelivevideo.RecordAudioManager

import org.greenrobot.eventbus.EventBus

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.subscriptions.CompositeSubscription

/**
 * Permission results arriving in onRequestPermissionsResult are handed to InkePermission along
 * with this activity as the callback target.
 */
class TopicSingReplyActivity : BaseActivity(), View.OnClickListener, InkePermission.PermissionCallbacks {
    /**
     * Holds the reply request started in replySing; clearing it in onDestroy unsubscribes it, so a
     * late response no longer reaches this screen's views.
     */
    private val mSubscription = CompositeSubscription()
    /**
     * Topic and author read from the intent; when it is null, initData returns at once and
     * replySing sends nothing, though the visit event is still reported with only its from field
     * set.
     */
    private var mTopicRecEntity: TopicRecEntity? = null
    /**
     * Sent with toString as the from field of the visit, record and publish tracking events.
     */
    private var mFrom: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before setContentView and initData, because initData returns early without it and
        // later dereferences it with !!.
        mTopicRecEntity = intent.getParcelableExtra<TopicRecEntity>("TOPIC_REC_ENTITY")
        setContentView(R.layout.activity_sing_reply)
        StatusBarUtils.setColor(this, Color.parseColor("#39EFE3"))
        StatusBarUtils.setLightStatusBar(false, (this))
        findViewById<QueenTitleBar>(R.id.title_bar).setBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        // Releases MediaManager before initData schedules this screen's own playback of the topic
        // clip.
        MediaManager.release()
        initData()
        // Starting state highlights the first lyric line, the part the author sang; onPlayStop
        // returns to this state when that clip ends.
        switchState(true)
        //reply_topic 统计sing_VISIT
        val singVisitCNVU = TrackBjCouplesingVisit()
        // Nested apply blocks set the ids only when topic_info and user_info are present;
        // otherwise those event fields keep their defaults.
        mTopicRecEntity?.apply {
            topic_info?.apply {
                singVisitCNVU.active_id = activity_id.toString()
                singVisitCNVU.obj_id = topic_id.toString()
            }
            user_info?.apply {
                singVisitCNVU.obj_uid = uid.toString()
            }
        }
        singVisitCNVU.from = mFrom.toString()
        TrackerReporter.report(singVisitCNVU)
    }

    private fun initData() {
        // Without a topic none of the listeners, playback or lyrics below are set up.
        mTopicRecEntity ?: return
        // Loads the current user's info and shows their portrait on the main thread; this
        // subscription is not added to mSubscription.
        UserInfoLoader.loadUserInfo().observeOn(AndroidSchedulers.mainThread()).doOnNext(object : Action1<Any> {
            override fun call(info: Any?) {
                showPortrait(info as UserInfoEntity?)
            }

            private fun showPortrait(info: UserInfoEntity?) {
                //show portrait
                ImageLoadUtil.loadThumbnail(info?.portrait, findViewById<SimpleDraweeView>(R.id.portrait), 0)
            }
        }).subscribe()
        findViewById<TopicRecordView>(R.id.record_view).setStateChangeListener(object : TopicRecordView.OnStateChangeListener {
            // Every state change first moves the highlight to the second line, whatever the new
            // state is. The play control is then shown when there is nothing recorded or a
            // recording is done, and hidden and paused while recording or playing back. For
            // example, STATE_RECORDING hides and pauses the author's clip so it does not play over
            // the microphone.
            override fun onStateChanged(state: Int) {
                AppLogger.debug("onStateChange:", state)
                switchState(false)
                when (state) {
                    TopicRecordView.STATE_EMPTY, TopicRecordView.STATE_RECORDED -> {
                        findViewById<TopicPLayControlView>(R.id.play_control_view).setVisibility(View.VISIBLE)
                    }
                    TopicRecordView.STATE_RECORDING, TopicRecordView.STATE_PLAYING -> {
                        findViewById<TopicPLayControlView>(R.id.play_control_view).setVisibility(View.GONE)
                        findViewById<TopicPLayControlView>(R.id.play_control_view).pause()
                    }
                }
            }
        })

        findViewById<TopicRecordView>(R.id.record_view).setSpectrumListenr(object : RecordAudioManager.SpectrumListenr {
            // Only power drives the voice line animation; duration is ignored here.
            override fun AudioPower(power: Int, duration: Long) {
                findViewById<VoiceLineView>(R.id.voice_line).updateVolume( power, true)
            }
        })

        findViewById<TopicRecordView>(R.id.record_view).setUploadLintener(object : TopicRecordView.OnUploadListener {

            // A failed upload only hides the loading state; the user stays on the screen and can
            // try again.
            override fun onUploadFailed() {
                findViewById<TopicRecordView>(R.id.record_view).apply {
                    dismissLoading()
                }
            }

            // A successful upload with null content sends no reply.
            override fun onUploadSuccess(content: TopicContent?) {
                if (content != null) {
                    replySing(content)
                }
            }

        })

        findViewById<TopicRecordView>(R.id.record_view).setClickListener(object : TopicRecordView.OnSendClickListener {
            // which 0 reports a recording click and 1 a publish click; any other value reports
            // nothing. Both events carry the topic id, activity id and author uid when present.
            override fun onSendClick(which: Int) {
                when (which) {
                    0 -> {
                        //reply_topic 统计sing_RECORD_CNVU
                        val singRecordCNVU = TrackBjCouplesingRecordingClick()
                        mTopicRecEntity?.apply {
                            topic_info?.apply {
                                singRecordCNVU.obj_id = topic_id.toString()
                                singRecordCNVU.active_id = activity_id.toString()
                            }
                            user_info?.apply {
                                singRecordCNVU.obj_uid = uid.toString()
                            }
                        }
                        singRecordCNVU.from = mFrom.toString()
                        TrackerReporter.report(singRecordCNVU)
                    }
                    1 -> {
                        //reply_topic 统计sing_PUBLISH_CNVU
                        val singPublishCNVU = TrackBjCouplesingPublishClick()
                        mTopicRecEntity?.apply {
                            topic_info?.apply {
                                singPublishCNVU.obj_id = topic_id.toString()
                                singPublishCNVU.active_id = activity_id.toString()
                            }
                            user_info?.apply {
                                singPublishCNVU.obj_uid = uid.toString()
                            }
                        }
                        singPublishCNVU.from = mFrom.toString()
                        TrackerReporter.report(singPublishCNVU)
                    }
                }
            }
        })

        // The early return at the top of initData ensures mTopicRecEntity is non-null for this !!
        // and the later one.
        val content_v2 = mTopicRecEntity!!.topic_info?.content_v2
        findViewById<TopicPLayControlView>(R.id.play_control_view).setData(content_v2)
        findViewById<TopicPLayControlView>(R.id.play_control_view).setPlayCallBack(object : TopicPLayControlView.PlayListener {
            override fun onVoicePower(power: Int) {}
            override fun onPlayStop() {
                switchState(true)
            }

            override fun onPlayStart() {
            }
        })
        // Playback starts 1000 ms after this is posted to the play control view's message queue,
        // once the view has its data and callback.
        findViewById<TopicPLayControlView>(R.id.play_control_view).postDelayed(object : Runnable {
            override fun run() {
                findViewById<TopicPLayControlView>(R.id.play_control_view).play()
            }
        }, 1000)

        // lyric title and lines
        mTopicRecEntity!!.apply {
            topic_info?.apply {
                content_v2?.apply {
                    val lyricV2Entity = lyric
                    if (lyricV2Entity != null) {
                        // An empty or null title falls back to song name and singer joined by a
                        // dash; for example song_name "Rain" and singer "Lee" give "Rain-Lee".
                        findViewById<TextView>(R.id.title_tv).text = if (!TextUtils.isEmpty(lyricV2Entity.title)) lyricV2Entity.title else lyricV2Entity.song_name + "-" + lyricV2Entity.singer
                        findViewById<TextView>(R.id.first_tv).text = lyricV2Entity.first_part
                        findViewById<TextView>(R.id.second_tv).text = lyricV2Entity.second_part
                    }
                }
            }
        }

    }

    /**
     * true marks the first line with its icon, shows it at 23 dip in dark_black and shrinks the
     * second to 15 dip in t_reply_sing_grey; false swaps the two. The image and text size changes
     * are made together so only one line ever looks active.
     */
    private fun switchState(firstPlay: Boolean) {
        if (firstPlay) {
            //to first line
            findViewById<ImageView>(R.id.first_img).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.second_img).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.first_tv).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23f)
            findViewById<TextView>(R.id.first_tv).setTextColor(resources.getColor(R.color.dark_black))
            findViewById<TextView>(R.id.second_tv).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            findViewById<TextView>(R.id.second_tv).setTextColor(resources.getColor(R.color.t_reply_sing_grey))
        } else {
            //to second line
            findViewById<ImageView>(R.id.first_img).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.second_img).visibility = View.VISIBLE
            findViewById<TextView>(R.id.first_tv).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            findViewById<TextView>(R.id.first_tv).setTextColor(resources.getColor(R.color.t_reply_sing_grey))
            findViewById<TextView>(R.id.second_tv).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23f)
            findViewById<TextView>(R.id.second_tv).setTextColor(resources.getColor(R.color.dark_black))
        }
    }

    private fun replySing(topicContent: TopicContent) {
        // The reply needs both topic_info and user_info; if either is missing, no request is sent.
        if (mTopicRecEntity != null
                && mTopicRecEntity!!.topic_info != null
                && mTopicRecEntity!!.user_info != null) {
            // Sends the topic id, the author's uid, the uploaded content and the fixed value 2;
            // the result is observed on the main thread because the steps below touch views.
            val replyTopic = TopicNetMannager.replyTopic(mTopicRecEntity!!.topic_info!!.topic_id,
                    mTopicRecEntity!!.user_info!!.uid, topicContent, 2)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(object : Func1<Any, Boolean> {
                        // Dismisses the loading state for every response. Only a success with a
                        // non-null resultEntity passes on to doOnNext; anything else shows the
                        // server's errorMessage as a toast and is dropped.
                        override fun call(rspObj: Any?): Boolean {
                            return checkResult(rspObj as RspQueenDefault<TopicReplyRspEntity>)
                        }

                        private fun checkResult(rqd: RspQueenDefault<TopicReplyRspEntity>): Boolean {
                            findViewById<TopicRecordView>(R.id.record_view).apply {
                                dismissLoading()
                            }

                            if (rqd.isSuccess) {
                                if (rqd.resultEntity != null) {
                                    return true
                                }
                            }
                            ToastUtils.showToast(rqd.errorMessage)
                            return false
                        }
                    })
                    .doOnNext(object : Action1<Any?> {
                        override fun call(`object`: Any?) {
                            handleReply(`object` as RspQueenDefault<TopicReplyRspEntity>)
                        }

                        // Opens the chat with the topic author and, when the topic id is present,
                        // posts ContactBreakIceEvent with the uid and topic id. This screen then
                        // finishes even when the uid is null and no chat was opened.
                        private fun handleReply(rspObj: RspQueenDefault<TopicReplyRspEntity>) {
                            // open the chat with the topic author and announce the broken ice
                            mTopicRecEntity?.user_info?.uid?.let { uid ->
                                val chatPageParam = ChatNavigator.ChatPageParam(0, 6)
                                ChatNavigator.startMessageByUid(this@TopicSingReplyActivity, uid, chatPageParam)

                                mTopicRecEntity?.topic_info?.topic_id?.let { topicId ->
                                    EventBus.getDefault().post(ContactBreakIceEvent(uid, topicId))
                                }
                            }
                            finish()
                        }

                    })
                    .doOnError(object : Action1<Throwable> {
                        // Errors from the request or from the steps above also hide the loading
                        // state and show the error message as a toast.
                        override fun call(e: Throwable?) {
                            findViewById<TopicRecordView>(R.id.record_view).dismissLoading()
                            ToastUtils.showToast(e?.message)
                        }
                    })
                    .subscribe(DefaultSubscriber("replyTopic"))
            // Added so that clearing mSubscription in onDestroy cancels a reply still in progress.
            mSubscription.add(replyTopic)
        }
    }

    override fun onClick(v: View?) {
        v?.apply {
            when (id) {
                else -> {
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        InkePermission.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops shared playback before pending subscriptions are cleared, so no audio from this
        // screen keeps playing after it is gone.
        MediaManager.stop()
        mSubscription.clear()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        this.finish()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    }
}
