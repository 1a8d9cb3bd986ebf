/*
 * Runs a page for writing and publishing a question, checking its trimmed text length against a
 * minimum and maximum before sending it. When the view is created, the page fetches those limits
 * and a set of sample questions; the limits replace the defaults and drive both the live counter
 * colour and the checks in sendTopic. An optional topic tag and activity id set through
 * setTopicInfo are shown as a removable label and sent with the question. Every request
 * subscription goes into one CompositeSubscription, which is cleared in onDestroy.
 */
package com.ralmevia.queen.topic.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralmevia.common.network.rsp.RspQueenDefault
import com.ralmevia.common.util.ClickUtils
import com.ralmevia.common.util.toast.ToastUtils
import com.ralmevia.library.storage.KeyboardUtils
import com.ralmevia.queen.R
import com.ralmevia.queen.base.BaseFragment
import com.ralmevia.queen.base.dialog.DialogOneButton
import com.ralmevia.queen.base.route.UrlRouter
import com.ralmevia.queen.base.widget.FlowLayout
import com.ralmevia.queen.base.widget.TagAdapter
import com.ralmevia.queen.base.widget.TagFlowLayout
import com.ralmevia.queen.topic.TopicLimitManager
import com.ralmevia.queen.topic.TopicNetMannager
import com.ralmevia.queen.topic.entity.TopicCreateRspEntity
import com.ralmevia.queen.topic.entity.TopicLimitEntity
import com.ralmevia.queen.topic.entity.TopicSamplesEntity
import com.quavatro.ingkee.network.http.DefaultSubscriber

import rx.subscriptions.CompositeSubscription
import rx.android.schedulers.AndroidSchedulers

class TopicCreateNormalFragment : BaseFragment(), View.OnClickListener {

    /**
     * Default length bounds, used until getLimit replaces them with the server's create_max and
     * create_min.
     */
    private var mMaxCount: Int = 120
    private var mMinCount: Int = 10

    private var mEditTv: EditText? = null
    private var mAllCountTv: TextView? = null
    private var mLeftCountTv: TextView? = null

    private var mSampleTv: RelativeLayout? = null
    private var mSampleTags: TagFlowLayout? = null
    private var mSamplesLayout: LinearLayout? = null
    private var mTopicSamples: TopicSamplesEntity.TopicSamples? = null

    private var mTopicTagLayout: LinearLayout? = null
    private var mTopicTagTv: TextView? = null
    private var mTopicTag: String = ""
    /**
     * Sent with the question even after the tag label is deleted; only the tag is cleared there.
     */
    private var mActivityId: Long = 0L
    private var mDeleteLabel: ImageView? = null

    private val mSubscription = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_topic_create_normal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        getLimit()
    }

    /**
     * Must be called before onViewCreated, because initView reads mTopicTag once to decide whether
     * the tag label is shown.
     */
    fun setTopicInfo(topicTag: String, activityId: Long) {
        mTopicTag = topicTag
        mActivityId = activityId
    }

    private fun initView(view: View) {
        mEditTv = view.findViewById(R.id.edit_tv) as EditText
        // The watcher writes to mLeftCountTv, which is assigned further down in initView, so the
        // field is already set by the time the user types.
        mEditTv!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Counts characters after trimming anything at or below a space; with the default
                // bounds, five typed letters give "5" in the primary colour, and fifteen give "15"
                // in light grey.
                val str = s.toString().trim { it <= ' ' }
                val count = str.length
                val countStr = count.toString()
                /*
                 * 刷新当前字符数
                 */
                mLeftCountTv!!.text = countStr
                /**
                 * 更新字符色
                 */
                if (count > mMaxCount || count < mMinCount) {
                    mLeftCountTv!!.setTextColor(resources.getColor(R.color.colorPrimary))
                } else {
                    mLeftCountTv!!.setTextColor(resources.getColor(R.color.light_grey))
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        /*
         * 如果有活动进来的 加上问题标签
         */
        mTopicTagLayout = view.findViewById(R.id.topic_tag_layout) as LinearLayout
        // The tag label starts unselected.
        mTopicTagLayout!!.setSelected(false)
        mTopicTagTv = view.findViewById(R.id.topic_tag_tv) as TextView
        // An empty tag, including the default "", hides the label entirely.
        if (TextUtils.isEmpty(mTopicTag)) {
            mTopicTagLayout!!.visibility = View.GONE
        } else {
            mTopicTagLayout!!.visibility = View.VISIBLE
            mTopicTagTv!!.text = mTopicTag
        }
        mAllCountTv = view.findViewById(R.id.all_count_tv) as TextView
        mLeftCountTv = view.findViewById(R.id.left_count_tv) as TextView

        mSampleTv = view.findViewById(R.id.sample_tv) as RelativeLayout
        mSampleTags = view.findViewById(R.id.sample_tags) as TagFlowLayout
        mSamplesLayout = view.findViewById(R.id.samples_layout) as LinearLayout
        mSamplesLayout!!.setOnClickListener(this)
        mDeleteLabel = view.findViewById(R.id.delete_label) as ImageView
        mDeleteLabel!!.setOnClickListener(this)

        // Samples are requested here, after mSampleTv and mSampleTags are bound, because the
        // response handlers write to both.
        getSamples()
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the page is paused.
        KeyboardUtils.hideSoftInput(mEditTv, context)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribes the pending limit, sample and publish requests, so their handlers no longer
        // touch the views.
        mSubscription.clear()
    }

    private fun getLimit() {
        val subscription1 = TopicLimitManager.getInstance()
                .requestLimit()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // A null limit leaves the default bounds and the total label untouched.
                    if (it != null) {
                        mMaxCount = it.create_max
                        mMinCount = it.create_min
                        // Shows the maximum with a leading dash; a create_max of 120 displays
                        // "-120".
                        mAllCountTv!!.text = "-" + mMaxCount
                    }
                }
                .subscribe(DefaultSubscriber<TopicLimitEntity>("getLimit"))
        mSubscription.add(subscription1)
    }

    private fun getSamples() {
        val subscription1 = TopicNetMannager.getCreaterSamples()
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // A failed response or missing data hides the sample area and stops the item
                    // here, so doOnNext runs only with usable sample data.
                    if (!it.isSuccess || it.resultEntity == null || it.resultEntity.data == null) {
                        mSampleTv!!.visibility = View.GONE
                        return@filter false
                    }
                    return@filter true
                }
                .doOnNext {
                    mSampleTv!!.visibility = View.VISIBLE
                    mTopicSamples = it.resultEntity.data
                    initTagBoard()
                }
                .subscribe(DefaultSubscriber<RspQueenDefault<TopicSamplesEntity>>("getSamples"))
        mSubscription.add(subscription1)
    }

    private fun initTagBoard() {
        // Without sample texts no adapter is set, and the tag area stays empty.
        if (mTopicSamples == null || mTopicSamples!!.texts == null) {
            return
        }
        val inflater = LayoutInflater.from(context)
        // Each sample string is inflated into its own item view inside the flow layout.
        mSampleTags!!.adapter = object : TagAdapter<String>(mTopicSamples!!.texts) {
            override fun getView(parent: FlowLayout, position: Int, t: String): View {
                val view = inflater.inflate(R.layout.item_topic_create_sample, mSampleTags, false)
                val tv = view.findViewById(R.id.content) as TextView
                /*
                 * 原则上应该判断content是否为空再做ui的展示，需要界面去处理
                 */
                tv.text = t
                return view
            }

        }
    }

    /**
     * The page's publish action. After the checks the question is created, and the page finishes
     * on success.
     */
    fun sendTopic() {
        val str = mEditTv!!.text.toString()
        val content = str.trim()
        // The checks run in order: empty, too short, then too long, and each stops the publish.
        // With the default bounds, 8 characters gives the minimum toast, and 130 gives the dialog.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("问题不能为空")
            return
        }
        if (content.length < mMinCount) {
            val toast = String.format("问题最少%s字", mMinCount)
            ToastUtils.showToast(toast)
            return
        }

        if (content.length > mMaxCount) {
            // Exceeding the maximum opens a one-button dialog rather than a toast.
            val dialog = DialogOneButton(context)
            dialog.setTitle("内容过长")
            val message = String.format("不能超过%s个字符", mMaxCount)
            dialog.setContent(message)
            dialog.setButtonText("我知道了")
            dialog.show()
            return
        }
        // The trimmed content is sent together with the current tag, which is "" if the label was
        // deleted, and the activity id.
        val subscription1 = TopicNetMannager.createTopic(content, mTopicTag, mActivityId)
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // A failed response shows its error message and is filtered out, so the
                    // success toast and finish happen only when isSuccess is true.
                    if (!it.isSuccess) {
                        ToastUtils.showToast(it.errorMessage)
                    }
                    it.isSuccess
                }
                .doOnNext {
                    ToastUtils.showToast("发布成功")
                    // The activity may already be gone when the response arrives, so finish is
                    // only called when it exists.
                    activity?.finish()
                }
                .subscribe(DefaultSubscriber<RspQueenDefault<TopicCreateRspEntity>>("sendTopic"))
        mSubscription.add(subscription1)
    }



    override fun onClick(v: View) {
        // A click that ClickUtils.isCommonClick rejects is ignored.
        if (!ClickUtils.isCommonClick(v)) {
            return
        }
        when (v.id) {
            R.id.samples_layout -> {
                if (mTopicSamples != null) {
                    // Before the samples load, mTopicSamples is null and tapping the sample area
                    // does nothing.
                    UrlRouter.openUrl(context, mTopicSamples!!.url)
                }
            }

            R.id.delete_label -> {
                /*
                 * 删除问题标签
                 */
                mTopicTag = ""
                mTopicTagLayout!!.visibility = View.GONE
            }
        }
    }
}
