/*
 * Renders the topic card shown inside a chat message. It has three parts: the topic text with its
 * optional activity label, a user row, and a voice section with its duration. The user row's
 * avatar, name and actions depend on the message direction and on whether the topic is a like.
 * bind is the entry point: it hides the optional views first, then shows only what the MsgTopic
 * supplies, and hands the user row to bindUser. The row's click handlers capture the message and
 * direction at bind time and open either the topic detail or the other user's profile.
 */
package com.ralmevia.queen.chat.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.chatui.emoji.EmojiconTextView;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.entity.UiMessageEntity;
import com.ralmevia.queen.chat.entity.msg_entity.MsgTopic;
import com.ralmevia.queen.chat.holder.BaseVoiceHolder;
import com.ralmevia.queen.profile.ProfileNavigator;
import com.ralmevia.queen.topic.TopicNavigator;
import com.ralmevia.queen.topic.entity.TopicContentV2Entity;
import com.ralmevia.queen.util.ImageLoadUtil;

public class ChatTopicContentView extends FrameLayout {

    public EmojiconTextView contentText;

    private View topDes;

    public SimpleDraweeView avatar;

    public TextView userDes;

    private View likeContainer;

    private TextView toUserInfo;

    public View voiceContainer;

    public ImageView voiceAnimation;

    private TextView voiceDuration;

    public ChatTopicContentView(@NonNull Context context) {
        this(context, null);
    }

    public ChatTopicContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatTopicContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout to the view, so each lookup below
        // must find its id in that layout.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.chat_topic_content_layout, this);
        contentText = (EmojiconTextView)v.findViewById(R.id.content_text);
        topDes = v.findViewById(R.id.topic_top_des);
        avatar = (SimpleDraweeView)v.findViewById(R.id.topic_user_avatar);
        userDes = (TextView)v.findViewById(R.id.topic_user_des);
        toUserInfo = (TextView)v.findViewById(R.id.to_user_info);
        likeContainer = v.findViewById(R.id.like_container);
        voiceContainer = v.findViewById(R.id.voice_container);
        voiceAnimation = (ImageView)v.findViewById(R.id.voice_animation);
        voiceDuration = (TextView)v.findViewById(R.id.voice_duration);

        // The drawable must be an AnimationDrawable or the cast fails; stopping it keeps the voice
        // icon still until something starts it.
        if (null != voiceAnimation) {
            AnimationDrawable anim = (AnimationDrawable)voiceAnimation.getDrawable();
            anim.stop();
        }
    }

    /**
     * Visibility is reset first because each branch below only turns views on for data it finds;
     * this matters when the view is reused. With a null message or topic, every optional view
     * stays hidden.
     */
    public void bind(UiMessageEntity entity, MsgTopic msgTopic, boolean isIncoming) {
        avatar.setVisibility(View.GONE);
        toUserInfo.setVisibility(GONE);
        contentText.setVisibility(GONE);
        likeContainer.setVisibility(GONE);
        voiceContainer.setVisibility(GONE);

        if (null != msgTopic && null != msgTopic.topic) {
            String label = "";
            if (!TextUtils.isEmpty(msgTopic.topic.content)) {

                if (!TextUtils.isEmpty(msgTopic.topic.activity_label)) {
                    // Example: content "hello" with activity_label "run" gives "hello run#"; with
                    // no label the text keeps a trailing space.
                    label = msgTopic.topic.activity_label + "#";
                }
                contentText.setVisibility(VISIBLE);
                contentText.setText(msgTopic.topic.content + " " + label);
            } else {
                contentText.setVisibility(View.GONE);
            }

            bindUser(msgTopic, isIncoming);

            // 语音
            TopicContentV2Entity contentV2 = msgTopic.topic.content_v2;
            // The voice section needs both content_v2 and a non-empty voice_url; the duration
            // shown also comes from content_v2.
            if (null != contentV2 && !TextUtils.isEmpty(contentV2.voice_url)) {
                voiceContainer.setVisibility(VISIBLE);

                BaseVoiceHolder.showDuration(contentV2.duration, voiceContainer, voiceDuration);
            } else {
                voiceContainer.setVisibility(GONE);
            }
        }
    }

    private void bindUser(MsgTopic msgTopic, boolean isIncoming) {
        // Without other_user the whole row is skipped, so avatar, toUserInfo and likeContainer
        // stay hidden from the reset in bind and no new click handlers are set.
        if (null != msgTopic.other_user) {
            // The lambdas capture isIncoming and msgTopic, so a later bind replaces them with
            // handlers for the new message.
            toUserInfo.setOnClickListener(v -> onToUserInfoClick(isIncoming, msgTopic, v));

            topDes.setOnClickListener(v -> onTopDesClick(isIncoming, msgTopic, v));

            // Incoming messages show the other user's avatar and nick; a like topic shows the like
            // area instead of the profile link.
            if (isIncoming) {
                avatar.setVisibility(View.VISIBLE);

                userDes.setText(msgTopic.other_user.nick);

                if (msgTopic.topic.isLikeTopic()) {
                    toUserInfo.setVisibility(GONE);
                    likeContainer.setVisibility(View.VISIBLE);
                } else {
                    toUserInfo.setVisibility(View.VISIBLE);
                    likeContainer.setVisibility(View.GONE);
                }

                ImageLoadUtil.loadThumbnail(msgTopic.other_user.portrait, avatar, R.drawable.default_head);
            } else {
                // Outgoing like topics hide the avatar and show a fixed caption; other outgoing
                // topics show the current user's own avatar and nick.
                if (msgTopic.topic.isLikeTopic()) {
                    avatar.setVisibility(GONE);
                    toUserInfo.setVisibility(VISIBLE);

                    likeContainer.setVisibility(View.GONE);

                    userDes.setText("TA喜欢了你的说说");
                } else {
                    avatar.setVisibility(View.VISIBLE);
                    toUserInfo.setVisibility(View.VISIBLE);

                    likeContainer.setVisibility(GONE);

                    UserInfoEntity userInfo = QueenUserManager.getInstance().getUserInfo();
                    // When there is no current user info, the avatar stays visible but neither its
                    // image nor the name is updated.
                    if (null != userInfo) {
                        ImageLoadUtil.loadThumbnail(userInfo.portrait, avatar, R.drawable.default_head);
                        userDes.setText(userInfo.nick);
                    }
                }

            }
        }
    }

    private void onToUserInfoClick(boolean isIncoming, MsgTopic msgTopic, View v) {
        // Outgoing messages open the topic detail for topic_id, and the cast requires the view's
        // context to be an Activity. Incoming messages open the other user's profile by uid.
        if (!isIncoming) {
            // 跳转到个人详情
            if (null != msgTopic.topic) {
                TopicNavigator.startMyDetail((Activity)getContext(), msgTopic.topic.topic_id);
            }
        } else {
            // 跳转到用户详情
            ProfileNavigator.startProfileActivity(v.getContext(), msgTopic.other_user.uid, 2, 1);
        }
    }

    private void onTopDesClick(boolean isIncoming, MsgTopic msgTopic, View v) {
        // Uses the same routing as onToUserInfoClick, here for taps on the top description area.
        if (!isIncoming) {
            // 跳转到个人详情
            if (null != msgTopic.topic) {
                TopicNavigator.startMyDetail((Activity)getContext(), msgTopic.topic.topic_id);
            }
        } else {
            // 跳转到用户详情
            ProfileNavigator.startProfileActivity(v.getContext(), msgTopic.other_user.uid, 2, 1);
        }
    }
}
