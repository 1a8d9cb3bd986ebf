/*
 * Feeds the rows of the detail list in one of two modes: likes mode while the likes list is
 * non-null, replies mode otherwise. setReplies clears likes to enter reply mode, and setLikes sets
 * likes to enter like mode; each redraws the whole list. Like rows show only the user and time.
 * Reply rows show text or, when the content has a url, a voice view. A tap on the voice view goes
 * to the presenter with the holder, the content and the content type.
 */
package com.ralmevia.queen.topic.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.topic.TopicContract;
import com.ralmevia.queen.topic.entity.TopicContent;
import com.ralmevia.queen.topic.entity.TopicDetailLikeEntity;
import com.ralmevia.queen.topic.entity.TopicDetailReplyEntity;
import com.ralmevia.queen.topic.view.MyTopicDetailItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of my topic's detail page: replies (text or voice, a voice plays on tap) or likes.
 */
public class MyTopicDetailAdapter extends RecyclerView.Adapter<MyTopicDetailAdapter.ViewHolder> {
    private final TopicContract.TopicDetailPresenter presenter;
    /**
     * Starts empty, and setReplies swaps null for an empty list, so this is never null and reply
     * mode always has a list to count.
     */
    private List<TopicDetailReplyEntity> replies = new ArrayList<>();
    /**
     * Null means reply mode; setLikes(null) still enters like mode, with an empty list.
     */
    private List<TopicDetailLikeEntity> likes;

    public MyTopicDetailAdapter(TopicContract.TopicDetailPresenter presenter) {
        this.presenter = presenter;
    }

    public void setReplies(List<TopicDetailReplyEntity> replies) {
        this.replies = replies == null ? new ArrayList<TopicDetailReplyEntity>() : replies;
        this.likes = null;
        notifyDataSetChanged();
    }

    public void setLikes(List<TopicDetailLikeEntity> likes) {
        this.likes = likes == null ? new ArrayList<TopicDetailLikeEntity>() : likes;
        // replies are left as they were, so only setReplies leaves like mode.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Likes win whenever they are set, so the count and the binding always follow the same
        // mode.
        return likes != null ? likes.size() : replies.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (likes != null) {
            TopicDetailLikeEntity like = likes.get(position);
            holder.userView.setData(like.user_info);
            holder.userView.setTime(like.create_time);
            // Holders are reused across modes, so like rows must hide the text and voice views
            // that a reply row may have shown.
            holder.contentText.setVisibility(View.GONE);
            holder.audioView.setVisibility(View.GONE);
            return;
        }
        TopicDetailReplyEntity reply = replies.get(position);
        holder.userView.setData(reply.user_info);
        // A reply without reply_info binds as an empty text row with time 0 and content type 0.
        final TopicContent content = reply.reply_info == null ? null : reply.reply_info.content;
        holder.userView.setTime(reply.reply_info == null ? 0 : reply.reply_info.create_time);
        // A non-empty url marks a voice reply; the text is still set into the hidden text view.
        boolean voice = content != null && !TextUtils.isEmpty(content.url);
        holder.contentText.setVisibility(voice ? View.GONE : View.VISIBLE);
        holder.contentText.setText(content == null ? "" : content.text);
        holder.audioView.setVisibility(voice ? View.VISIBLE : View.GONE);
        // The duration gets a trailing double quote; for example, 12 shows as 12".
        holder.durationText.setText(content == null ? "" : content.duration + "\"");
        final int contentType = reply.reply_info == null ? 0 : reply.reply_info.content_type;
        // A new listener on each bind captures this row's content and type, so a recycled holder
        // never plays the reply it showed before. A GONE voice view takes no taps.
        holder.audioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onReplyClick(holder, content, contentType);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View audioView;
        MyTopicDetailItemView userView;
        TextView contentText;
        TextView durationText;

        ViewHolder(View itemView) {
            super(itemView);
            userView = itemView.findViewById(R.id.item_user);
            contentText = itemView.findViewById(R.id.item_content);
            audioView = itemView.findViewById(R.id.item_voice);
            durationText = itemView.findViewById(R.id.item_voice_duration);
        }
    }
}
