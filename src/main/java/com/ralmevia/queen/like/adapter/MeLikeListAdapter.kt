/*
 * Shows a list of liked-topic entries in a RecyclerView, where each row displays the topic
 * content, a user header, a topic label and an action text. All state is the shared topics list:
 * refreshAll replaces it, loadMore appends to it, each holder reads its own entry by adapter
 * position, and getScoreId reads the last entry. Binding a row also sets two click handlers.
 * Tapping the label opens topic creation, and tapping the row sends a read request and then opens
 * either a sing-reply screen or a chat with a tracking event.
 */
package com.ralmevia.queen.like.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralmevia.queen.R
import com.ralmevia.queen.chat.ChatNavigator
import com.ralmevia.queen.like.LikeReadRequest
import com.ralmevia.queen.like.view.TopicUserInfoTopView
import com.ralmevia.queen.topic.TopicNavigator
import com.ralmevia.queen.topic.entity.TopicCreateParam
import com.ralmevia.queen.topic.entity.TopicRecEntity
import com.ralmevia.queen.topic.view.TopicContentView
import com.ralmevia.queen.tracker_report.TrackerReporter
import com.ralmevia.track.codegen.TrackBjTopicReplyClick
import com.quavatro.ingkee.network.http.DefaultSubscriber

class MeLikeListAdapter : RecyclerView.Adapter<MeLikeListAdapter.MeLikeHolder>() {
    /**
     * Backing list for every row. Assigning a new list directly skips notifyDataSetChanged, so
     * refreshAll and loadMore are the methods that keep the view in sync.
     */
    var topics: ArrayList<TopicRecEntity> = ArrayList()

    /**
     * The old contents are cleared even when null is passed, so refreshAll(null) leaves an empty
     * list and zero rows.
     */
    fun refreshAll(topics: List<TopicRecEntity>?) {
        this.topics.clear()
        if (topics != null) {
            this.topics.addAll(topics)
        }
        notifyDataSetChanged()
    }

    /**
     * A null page appends nothing, yet still triggers a full rebind of every row.
     */
    fun loadMore(topics: List<TopicRecEntity>?) {
        if (topics != null) {
            this.topics.addAll(topics)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeLikeHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_me_like_topic, parent, false)
        return MeLikeHolder(itemView)
    }

    override fun getItemCount(): Int {
        return topics.size
    }

    /**
     * The position argument is ignored; bindData looks up its entry through adapterPosition and
     * bounds-checks it itself.
     */
    override fun onBindViewHolder(holder: MeLikeHolder, position: Int) {
        holder.bindData()
    }

    inner class MeLikeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var like_top_info: TopicUserInfoTopView = itemView.findViewById(R.id.like_top_info)
        var topic_topic_content: TextView = itemView.findViewById(R.id.topic_topic_content)
        var msg_txt: TextView = itemView.findViewById(R.id.msg_txt)
        var topic_content_all: TopicContentView = itemView.findViewById(R.id.topic_content_all)
        var topic_topic_container: View = itemView.findViewById(R.id.topic_topic_container)

        fun bindData() {
            // adapterPosition can be -1 while the holder is not attached to an item, so
            // out-of-range positions bind nothing.
            if (adapterPosition < 0 || adapterPosition >= topics.size) return
            val topicRecEntity = topics[adapterPosition]
            topic_content_all.setData(topicRecEntity)
            topic_content_all.setContentTextStyle(Color.parseColor("#333333"), 15f)
            like_top_info.refreshData(topicRecEntity)
            val topicInfo = topicRecEntity.topic_info
            // Later checks override earlier ones: content_type 2 replaces the default label, and a
            // non-empty activity_label replaces both. For example, content_type 2 with
            // activity_label "A" shows "A".
            var topicLabel = "#随便说说"
            if (topicInfo != null && topicInfo.content_type == 2) {
                topicLabel = "#唱一句"
            }
            if (topicInfo != null && !TextUtils.isEmpty(topicInfo.activity_label)) {
                topicLabel = topicInfo.activity_label
            }
            topic_topic_container.setOnClickListener {
                // Falls back to 0 when topic_info, content_v2, lyric or its id is missing.
                val lrcId = topicRecEntity.topic_info?.content_v2?.lyric?.id ?: 0L
                // In the activity branch, showType mirrors content_type, and the activity's label
                // and id are passed to the creation screen.
                if (!TextUtils.isEmpty(topicRecEntity.topic_info?.activity_label)) {//活动话题
                    val param = TopicCreateParam()
                    param.tag = topicRecEntity.topic_info?.activity_label
                    param.activity_id = topicRecEntity.topic_info.activity_id
                    param.content_type = topicRecEntity.topic_info.content_type
                    param.isRegister = false
                    param.from = 5
                    param.showType = topicRecEntity.topic_info.content_type
                    param.lrc_id = lrcId
                    TopicNavigator.startCreate(itemView.context, param)
                } else {//唱一句或者是随便说说
                    // content_type 1 maps to showType 3. Every other value, including a missing
                    // topic_info, maps to 0.
                    val showType = if (topicRecEntity.topic_info?.content_type == 1) 3 else 0
                    val param = TopicCreateParam()
                    param.tag = topicRecEntity.topic_info?.activity_label
                    topicRecEntity.topic_info?.let {
                        param.activity_id = it.activity_id
                        param.content_type = it.content_type
                    }
                    param.isRegister = false
                    param.from = 5
                    param.showType = showType
                    param.lrc_id = lrcId
                    TopicNavigator.startCreate(itemView.context, param)
                }
            }
            topic_topic_content.text = topicLabel
            //活动标签没有内容时不显示
            if (TextUtils.isEmpty(topicLabel)) {
                topic_topic_container.visibility = View.GONE
            } else {
                topic_topic_container.visibility = View.VISIBLE
            }
            // The action text is chosen only when both topic_info and user_info are present, using
            // the same content_type 2 test as the label and row tap.
            if (topicInfo != null && topicRecEntity.user_info != null) {
                if (topicRecEntity.topic_info.content_type == 2) {
                    msg_txt.text = "接唱"
                } else {
                    msg_txt.text = "聊天"
                }
            }
            itemView.setOnClickListener {
                // The read request is sent before the null check below, so it goes out for every
                // tap with user info, including ones that navigate nowhere.
                topicRecEntity.user_info?.let {
                    LikeReadRequest().readMeLike(it.uid).subscribe(DefaultSubscriber("ChatMainLikeAdapter readMeLike"))
                }
                // Navigation needs both topic_info and user_info. content_type 2 opens the
                // sing-reply screen, and every other type opens the chat.
                if (topicRecEntity.topic_info != null && topicRecEntity.user_info != null) {
                    if (topicRecEntity.topic_info.content_type == 2) {//接唱要去接唱详情
                        TopicNavigator.startSingReply(itemView.context, topicRecEntity, 2)
                    } else {
                        ChatNavigator.startTopicMessage(itemView.context, topicRecEntity.topic_info, topicRecEntity.user_info, 3)
                        // Every field is converted to a string, and from is fixed at "2" for this
                        // list.
                        val event = TrackBjTopicReplyClick().apply {
                            obj_uid = topicRecEntity.user_info.uid.toString()
                            type = topicRecEntity.topic_info.content_type.toString()
                            obj_id = topicRecEntity.topic_info.topic_id.toString()
                            token = topicRecEntity.topic_info.token
                            active_id = topicRecEntity.topic_info.activity_id.toString()
                            from = 2.toString()
                        }
                        TrackerReporter.report(event)
                    }
                }
            }
        }
    }

    /**
     * Returns the score_id of the last loaded entry, or 0 when the list is empty. For example,
     * entries with score_ids 10, 20 and 30 give 30.
     */
    fun getScoreId(): Long {
        return if (topics.isNotEmpty()) {
            topics[topics.size - 1].score_id
        } else 0L
    }
}
