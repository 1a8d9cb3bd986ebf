/*
 * A screen where the user records a spoken take of a lyric sample and publishes it as a topic.
 * onViewCreated wires the record view's callbacks, then loads the user's portrait and the first
 * lyric from the lyric list; for type 2 it also shows hot song categories. enableRecording makes
 * the record view submit the voice, and its upload-success callback calls publishTopic with the
 * returned url and duration plus the current lyric id. The create result then decides between
 * login navigation, finishing the activity and restoring the exchange button. applyArguments is
 * read from onCreateView onward, so it has to run before the view is created, or the defaults
 * (type 2, ids 0) apply.
 */
package com.ralmevia.queen.topic.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.ralmevia.common.user.entity.UserInfoEntity
import com.ralmevia.common.util.ClickUtils
import com.ralmevia.common.util.toast.ToastUtils
import com.ralmevia.queen.R
import com.ralmevia.queen.audio.VoiceLineView
import com.ralmevia.queen.base.BaseFragment
import com.ralmevia.queen.base.dialog.DialogOneButton
import com.ralmevia.queen.base.widget.FlowLayout
import com.ralmevia.queen.base.widget.TagAdapter
import com.ralmevia.queen.base.widget.TagFlowLayout
import com.ralmevia.queen.login.LoginNavigator
import com.ralmevia.queen.profile.UserInfoLoader
import com.ralmevia.queen.song.SongModel
import com.ralmevia.queen.song.SongUiManager
import com.ralmevia.queen.song.entity.SongCategoryEntity
import com.ralmevia.queen.topic.TopicNetMannager
import com.ralmevia.queen.topic.activity.TopicCreateActivity
import com.ralmevia.queen.topic.entity.TopicContent
import com.ralmevia.queen.topic.entity.TopicContentV2
import com.ralmevia.queen.topic.entity.TopicLyricEntity
import com.ralmevia.queen.topic.view.TopicRecordView
import com.ralmevia.queen.tracker_report.TrackerReporter
import com.ralmevia.queen.util.DensityUtils
import com.ralmevia.queen.util.ImageLoadUtil
import com.ralmevia.track.codegen.TrackBjCreateChangeClick
import com.ralmevia.track.codegen.TrackBjCreatePublishClick
import com.ralmevia.track.codegen.TrackBjCreateRecordingClick
import com.ralmevia.track.codegen.TrackBjCreateSingexampleVisit
import com.ralmevia.track.codegen.TrackBjCreateVisit
import com.ralmevia.track.codegen.TrackBjSongThemeVisit
import com.quavatro.ingkee.base.utils.log.AppLogger
import com.quavatro.ingkee.network.http.DefaultSubscriber

import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * Handles clicks on the exchange and more layouts itself. Several methods cast the host activity
 * to TopicCreateActivity to read pageFrom, so hosting it in any other activity throws
 * ClassCastException.
 */
class TopicCreateSingFragment : BaseFragment(), View.OnClickListener {

    /**
     * The lyric currently shown. It stays null until a lyric response with a non-empty list
     * arrives, and its id feeds the obj_id of the tracking events and the lyric_id sent by
     * publishTopic; with no lyric, obj_id becomes the string "null".
     */
    private var topicLyricEntity: TopicLyricEntity? = null
    private var titleTv: TextView? = null
    private var singContent: TextView? = null
    private var recordView: TopicRecordView? = null
    /**
     * Passed to getLyricList to ask for a specific lyric. requestLrc resets it to 0 after the
     * first lyric is shown, so later requests from the exchange button no longer pass the initial
     * id.
     */
    private var lycId: Long = 0
    /**
     * Defaults to 2. Type 2 restyles the title and shows hot songs, type 1 switches the record
     * view to type 1, and the value is also sent with the lyric list, topic creation and tracking
     * events.
     */
    private var type = 2
    private var topicTag: String? = null
    private var activityId: Long = 0
    /**
     * When true, a successful publish navigates with 0 and does not finish the activity.
     */
    private var isRegister: Boolean = false
    /**
     * Collects the hot song, lyric and publish subscriptions so that clearAll can unsubscribe them
     * together.
     */
    private val subscriptions = CompositeSubscription()
    /**
     * 是否显示标签
     */
    private var showTag = true

    /**
     * Only stores the values; nothing is requested here, since the requests start from
     * onViewCreated.
     */
    fun applyArguments(topicTag: String? = null, activityId: Long, type: Int, isRegister: Boolean, showTag: Boolean, lycId: Long) {
        this.type = type
        this.topicTag = topicTag
        this.activityId = activityId
        this.isRegister = isRegister
        this.showTag = showTag
        this.lycId = lycId
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The visit event is reported each time the view is created, before the layout is
        // inflated.
        val mTrackBjCreateVisit = TrackBjCreateVisit()
        mTrackBjCreateVisit.active_id = this.activityId.toString()
        mTrackBjCreateVisit.from = (activity as TopicCreateActivity).pageFrom.toString()
        mTrackBjCreateVisit.type = this.type.toString()
        TrackerReporter.report(mTrackBjCreateVisit)
        return inflater.inflate(R.layout.fragment_topic_create_sing, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LinearLayout>(R.id.exchange_layout).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.more_layout).setOnClickListener(this)
        // Gives the voice line an initial volume of 30 before any spectrum callback arrives.
        view.findViewById<VoiceLineView>(R.id.voice_line).updateVolume(30, true)
        titleTv = view.findViewById<View>(R.id.title) as TextView
        singContent = view.findViewById<View>(R.id.sing_content) as TextView
        recordView = view.findViewById<View>(R.id.record_view) as TopicRecordView
        // Each spectrum callback looks up the voice line again and feeds it powave; wavetime is
        // not used.
        recordView?.setSpectrumListenr { powave, wavetime -> view.findViewById<VoiceLineView>(R.id.voice_line).updateVolume(powave, true) }
        recordView?.setClickListener(object : TopicRecordView.OnSendClickListener {
            // A 0 reports a recording-click event and a 1 reports a publish-click event, which
            // also carries pageFrom; any other value reports nothing.
            override fun onSendClick(i: Int) {
                when (i) {
                    0 -> {
                        val trackBjCreateRecordingClick = TrackBjCreateRecordingClick()
                        trackBjCreateRecordingClick?.active_id = activityId.toString()
                        trackBjCreateRecordingClick?.type = type.toString()
                        trackBjCreateRecordingClick.obj_id = topicLyricEntity?.id.toString()
                        TrackerReporter.report(trackBjCreateRecordingClick)
                    }
                    1 -> {
                        val trackBjCreatePublishClick = TrackBjCreatePublishClick()
                        trackBjCreatePublishClick?.active_id = activityId.toString()
                        trackBjCreatePublishClick?.type = type.toString()
                        trackBjCreatePublishClick?.from = (activity as TopicCreateActivity).pageFrom.toString()
                        trackBjCreatePublishClick.obj_id = topicLyricEntity?.id.toString()
                        TrackerReporter.report(trackBjCreatePublishClick)
                    }
                }
            }
        })
        // Has to run after titleTv and singContent are assigned above, because initView
        // dereferences them with !!.
        initView()
        if (type == 1) {
            recordView?.setType(1)
        }
        recordView?.setUploadLintener(object : TopicRecordView.OnUploadListener {
            // Shows the exchange button again, so the user can switch lyrics after a failed
            // upload, and hides the loading indicator.
            override fun onUploadFailed() {
                setExchangeLayoutVisible(true)
                recordView!!.dismissLoading()
            }

            // A null content publishes nothing. On success the loading indicator stays up until
            // publishTopic's filter dismisses it.
            override fun onUploadSuccess(topicContent: TopicContent?) {
                if (topicContent != null) {
                    val url = topicContent.url
                    val duration = topicContent.duration
                    publishTopic(url, duration, topicLyricEntity!!.id)
                }

            }
        })
        // States other than the four listed leave the exchange button's visibility unchanged.
        recordView?.setStateChangeListener(object : TopicRecordView.OnStateChangeListener {
            override fun onStateChanged(state: Int) {
                AppLogger.info("onStateChange:", state)
                // the exchange button is only offered in states 0 and 2
                when (state) {
                    TopicRecordView.STATE_EMPTY, TopicRecordView.STATE_RECORDED -> {
                        setExchangeLayoutVisible(true)
                    }
                    TopicRecordView.STATE_RECORDING, TopicRecordView.STATE_PLAYING -> {
                        setExchangeLayoutVisible(false)
                    }
                }
            }
        })
        // The portrait is bound in doOnNext, once the user info emits.
        UserInfoLoader.loadUserInfo().doOnNext({ bindPortrait(it) })?.subscribe(DefaultSubscriber("TopicCreateSingFragment getUserInfoAsync"))
        // Runs last, after every record view listener is attached.
        requestLrc()
    }

    /**
     * Only type 2 changes anything here; for other types the title and content keep their layout
     * styles and the hot song section is not requested.
     */
    private fun initView() {
        if (type == 2) {
            titleTv!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20F)
            titleTv!!.setTextColor(resources.getColor(R.color.colorPrimary))
            titleTv!!.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            singContent?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F)
            // view is already set, because onViewCreated runs after onCreateView has returned the
            // inflated layout.
            view!!.findViewById<RelativeLayout>(R.id.hot_song_layout).visibility = View.VISIBLE
            requestHotSong()
        }
    }


    /**
     * A failed response, or one without resultEntity, shows its errorMessage as a toast. A
     * successful response whose data or category is null shows nothing and no toast.
     */
    private fun requestHotSong() {
        val subscribe = SongModel().getSongNav(1).doOnNext() {
            if (it.isSuccess && it.resultEntity != null) {
                if (it.resultEntity.data != null) {
                    var categories = it.resultEntity.data!!.category
                    if (categories != null) {
                        showCategories(categories)
                    }
                }
            } else {
                ToastUtils.showToast(it.errorMessage)
            }
        }?.subscribe(DefaultSubscriber("getLyricNav"))
        subscriptions.add(subscribe)
    }


    /**
     * Screen height is converted from pixels to dp. For example, 2400 px at density 3.0 gives 800
     * dp, which is above 700, so two lines are allowed; 1280 px at density 2.0 gives 640 dp and
     * one line.
     */
    private fun showCategories(show_categories: List<SongCategoryEntity>) {
        val screenHeightDp = DensityUtils.getScreenHeight(context) / DensityUtils.getDensity(context).toFloat()
        AppLogger.info(true, "getScreenHeightdp", screenHeightDp)
        if (screenHeightDp > 700) {
            view!!.findViewById<TagFlowLayout>(R.id.hot_song).setMaxLine(2)
        } else {
            view!!.findViewById<TagFlowLayout>(R.id.hot_song).setMaxLine(1)
        }

        view!!.findViewById<TagFlowLayout>(R.id.hot_song).adapter = object : TagAdapter<SongCategoryEntity>(show_categories) {

            // Inflates against hot_song with attachToRoot false, so the item gets that parent's
            // layout params without being added to it. Tapping an item opens the hot page for that
            // category's label and id.
            override fun getView(parent: FlowLayout?, position: Int, label: SongCategoryEntity?): View {
                val view = layoutInflater.inflate(R.layout.like_text_item, this@TopicCreateSingFragment.view?.findViewById<TagFlowLayout>(R.id.hot_song), false)
                val layout: LinearLayout = view.findViewById<View>(R.id.layout) as LinearLayout
                val tagModel = label as SongCategoryEntity
                layout.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(p0: View?) {
                        context?.let { SongUiManager.startSongHotPage(it,tagModel.label,0,tagModel.id,0) }
                    }
                })
                val icon = view.findViewById<SimpleDraweeView>(R.id.icon)
                val txt = view.findViewById<TextView>(R.id.txt)
                txt.setTextColor(resources.getColor(R.color.colorPrimary))
                txt.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                icon.visibility = View.GONE
                txt.text = tagModel.label
                // mutate keeps the color change on this item's background, so other views sharing
                // the same drawable state are not affected. The cast requires the item layout's
                // background to be a GradientDrawable.
                val gradientDrawable = layout.background.mutate() as GradientDrawable
                gradientDrawable.setColor(Color.parseColor("#EAFCFC"))
                // One theme-visit event is reported each time the adapter builds an item view, so
                // items that are rebuilt are reported again.
                TrackBjSongThemeVisit().apply {
                    obj_id=tagModel.id.toString()
                    TrackerReporter.report(this)
                }
                return view
            }
        }
    }

    /**
     * Returns early when the fragment is detached or when ClickUtils.isCommonClick rejects the
     * click. The view is force-unwrapped, so a null view throws.
     */
    override fun onClick(view: View?) {
        if (activity == null) {
            return
        }
        if (!ClickUtils.isCommonClick(view!!)) {
            return
        }
        when (view.id) {
            R.id.exchange_layout -> {
                playPressAnimation(view)
                val trackBjCreateChangeClick = TrackBjCreateChangeClick()
                trackBjCreateChangeClick.obj_id = topicLyricEntity?.id.toString()
                trackBjCreateChangeClick?.active_id = activityId.toString()
                trackBjCreateChangeClick?.type = type.toString()
                TrackerReporter.report(trackBjCreateChangeClick)
                // The animation and tracking always run, but a new lyric is requested only while
                // isRecordEmpty holds, that is, while the record view is idle or absent.
                if (isRecordEmpty) {
                    requestLrc()
                }
            }
            R.id.more_layout -> {
                val context = context
                if (null != context) {
                    SongUiManager.startSongAllPage(context)
                }
            }
        }

    }

    /**
     * 播放点击效果
     */
    private fun playPressAnimation(target: View) {
        // Both axes scale 1 → 0.8 → 1 together over 100 ms.
        val animatorX = ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.8f, 1f)
        val animatorY = ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.8f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animatorX, animatorY)
        animatorSet.duration = 100
        animatorSet.start()
    }

    /**
     * Results are moved to the main thread because both the filter and doOnNext touch views.
     */
    private fun requestLrc() {
        val subscribe = TopicNetMannager.getLyricList(1, 0, type, activityId, lycId, 0, 0).observeOn(AndroidSchedulers.mainThread())
                .filter {
                    if (it.isSuccess && it.resultEntity != null && it.resultEntity.data != null) {
                        true
                    } else {
                        // A failed response, or one missing its data, shows the default image,
                        // hides the title and content, and drops the item.
                        view!!.findViewById<SimpleDraweeView>(R.id.default_img).visibility = View.VISIBLE
                        titleTv!!.visibility = View.GONE
                        singContent!!.visibility = View.GONE
                        false
                    }
                }
                .doOnNext {
                    // An empty list passes the filter but changes nothing, so the previous lyric
                    // and visibilities stay as they were. Otherwise only the first lyric is used.
                    if (it.resultEntity.data.size > 0) {
                        topicLyricEntity = it.resultEntity.data.get(0)
                        view!!.findViewById<SimpleDraweeView>(R.id.default_img).visibility = View.GONE
                        titleTv!!.visibility = View.VISIBLE
                        singContent!!.visibility = View.VISIBLE
                        bindLyric(it.resultEntity.data.get(0))
                        // Cleared so that only the first request asks for the lyric given by
                        // applyArguments.
                        lycId = 0
                        // Checked because the activity is cast to read pageFrom, and the response
                        // can arrive after the fragment is detached.
                        if (activity != null) {
                            val trackBjCreateSingexampleVisit = TrackBjCreateSingexampleVisit()
                            trackBjCreateSingexampleVisit?.active_id = activityId.toString()
                            trackBjCreateSingexampleVisit?.from = (activity as TopicCreateActivity).pageFrom.toString()
                            trackBjCreateSingexampleVisit?.type = type.toString()
                            trackBjCreateSingexampleVisit.obj_id = topicLyricEntity?.id.toString()
                            TrackerReporter.report(trackBjCreateSingexampleVisit)
                        }
                    }
                }?.subscribe(DefaultSubscriber("getSamples"))
        if (subscribe != null)
            subscriptions.add(subscribe)
    }

    /**
     * 是否可以更换台词；没有录音控件时为 true
     */
    val isRecordEmpty: Boolean
        get() = if (recordView != null) {
            (recordView as TopicRecordView).isIdle()
        } else true

    /**
     * 用户是否已经录制过的。
     */
    val isRecorded: Boolean
        get() = if (recordView != null) {
            (recordView as TopicRecordView).hasRecording()
        } else false

    /**
     * Does nothing until a lyric is loaded. Otherwise it hides the exchange button and starts the
     * submit, which then continues through the upload listener set in onViewCreated.
     */
    fun enableRecording() {
        if (topicLyricEntity != null) {
            setExchangeLayoutVisible(false)
            recordView!!.submitVoice()
        }
    }

    /**
     * 当语音上传成功后 发表话题 需要台词id字段
     */
    fun publishTopic(voice_url: String, duration: Int, lyric_id: Long) {
        // Builds the request body from the uploaded voice url and duration together with the lyric
        // id.
        val topicModel = TopicContentV2()
        topicModel.voice_url = voice_url
        topicModel.duration = duration
        topicModel.lyric_id = lyric_id
        // Results are observed on the main thread. The loading indicator is dismissed for both
        // outcomes, and both failure branches restore the exchange button.
        val subscribe = TopicNetMannager.createTopic(type, topicModel, topicTag, activityId)?.observeOn(AndroidSchedulers.mainThread())!!
                .filter {
                    recordView!!.dismissLoading()
                    if (it.isSuccess) {
                        true
                    } else {
                        // Error code 1 shows the sensitive-word dialog; any other error shows its
                        // message as a toast.
                        if (it.getErrorCode() == 1) {
                            showSensitiveDialog()
                            setExchangeLayoutVisible(true)
                        } else {
                            ToastUtils.showToast(it.getErrorMessage())
                            setExchangeLayoutVisible(true)

                        }
                        false
                    }
                }.doOnNext {
                    // On success, isRegister navigates with 0 and keeps the activity. Otherwise a
                    // first_voice_topic_flag of 1 finishes the activity and navigates with 1, and
                    // any other value finishes it and shows a toast.
                    if (isRegister) {
                        LoginNavigator.navigate(context, 0)
                    } else {
                        if (it?.resultEntity != null && it.resultEntity.data?.topic_info?.first_voice_topic_flag == 1) {
                            finishActivity()
                            LoginNavigator.navigate(context, 1)
                        } else {
                            finishActivity()
                            ToastUtils.showToast("发布成功")
                        }
                    }
                }?.subscribe(DefaultSubscriber("sendTopic"))
        if (subscribe != null)
            subscriptions.add(subscribe)
    }

    /**
     * Safe to call while detached, because a null activity is skipped.
     */
    private fun finishActivity() {
        activity?.finish()
    }

    /**
     * The dialog uses fixed title, content and button texts and offers only one button.
     */
    private fun showSensitiveDialog() {
        var dialog: DialogOneButton = DialogOneButton(context)
        dialog.setTitle("违禁词提示")
        dialog.setContent("检测到您的问题带有违禁词，请重新编辑")
        dialog.setButtonText("好的")
        dialog.show()
    }

    /**
     * A null user passes a null portrait, and a missing view passes a null target, to
     * loadThumbnail.
     */
    private fun bindPortrait(user: UserInfoEntity?) {
        ImageLoadUtil.loadThumbnail(user?.portrait, view?.findViewById<SimpleDraweeView>(R.id.portrait), 0)
    }

    /**
     * Replaces topicLyricEntity as well as the texts, so a caller that binds a lyric also changes
     * the id used by publishTopic and by tracking.
     */
    fun bindLyric(topiclrc: TopicLyricEntity) {
        topicLyricEntity = topiclrc
        titleTv?.setText(topiclrc.title)
        singContent?.setText(topiclrc.first_part)
    }

    /**
     * Does nothing once the fragment's view is gone, as when clearAll's release reports the reset
     * state from onDestroy.
     */
    private fun setExchangeLayoutVisible(visible: Boolean) {
        view?.findViewById<LinearLayout>(R.id.exchange_layout)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * clear unsubscribes every collected request but leaves the composite usable. The record view
     * is then released through a force-unwrap, which requires that onViewCreated has run.
     */
    fun clearAll() {
        subscriptions.clear()
        recordView!!.release()
    }

    /**
     * Everything is cleared after the base class handles its own destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        clearAll()
    }

}
