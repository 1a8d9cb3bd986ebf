/*
 * Binds a duet-topic "like" message and its header. onBind casts the item and calls bindLike.
 * bindLike resets the voice view, installs a click handler that plays the topic's voice clip, and
 * fills the lyric texts from getMsgTopicLike(). bindTopicInfo is a separate public entry that
 * takes a MsgTopic from the caller. It sets the header text, chooses which of the avatar, profile
 * link and like container are visible, and adds handlers that open the other user's profile. The
 * two binds read different payloads, so the caller decides whether, and in what order, both run.
 */
package com.ralmevia.queen.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.chatui.messages.MessageHolders;
import com.ralmevia.queen.R;
import com.ralmevia.queen.audio.QueenAudioViewManager;
import com.ralmevia.queen.audio.VoiceLinePlayView;
import com.ralmevia.queen.chat.entity.UiMessageEntity;
import com.ralmevia.queen.chat.entity.msg_entity.MsgTopic;
import com.ralmevia.queen.profile.ProfileNavigator;
import com.ralmevia.queen.topic.entity.TopicContentV2Entity;
import com.ralmevia.queen.util.ImageLoadUtil;

/**
 * 对唱主题, 喜欢消息 holder
 */

public class BaseTopicSingLikeHolder extends MessageHolders.BaseMessageViewHolder {

    /**
     * Public, like userDes and userAvatar, so callers can reach these views directly.
     */
    public VoiceLinePlayView voiceLinePlayView;

    public TextView userDes;
    private TextView singName;
    private TextView singContent;
    private TextView toUserInfo;
    private View likeContainer;
    private View topDes;
    public SimpleDraweeView userAvatar;

    public BaseTopicSingLikeHolder(View itemView) {
        super(itemView);
        voiceLinePlayView = itemView.findViewById(R.id.voice_line_play_view);
        userDes = itemView.findViewById(R.id.topic_user_des);
        topDes = itemView.findViewById(R.id.topic_top_des);
        singName = itemView.findViewById(R.id.sing_name);
        singContent = itemView.findViewById(R.id.sing_content);
        toUserInfo = itemView.findViewById(R.id.to_user_info);
        likeContainer = itemView.findViewById(R.id.like_container);
        userAvatar = itemView.findViewById(R.id.topic_user_avatar);
    }

    @Override
    public void onBind(int position, Object data) {
        bindLike(position, (UiMessageEntity) data);
    }

    public void bindLike(int position, final UiMessageEntity
            data) {
        voiceLinePlayView.reset();
        // The listener is set before the null checks, so it exists even for rejected messages; it
        // reads the message only when clicked, and does nothing when getMsgTopicLike() or its
        // topic is missing.
        voiceLinePlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is read when the view is clicked, not when it is bound; the captured
                // data is the object passed to this bind.
                if (data.getMsgTopicLike() == null || data.getMsgTopicLike().topic == null) {
                    return;
                }
                TopicContentV2Entity topicEntity = data.getMsgTopicLike().topic.content_v2;
                String url = null;
                if (topicEntity != null) {
                    url = topicEntity.voice_url;
                    // Plays the clip at content_v2.voice_url through the shared audio manager,
                    // passing this row's view along with the URL. The URL is passed even when
                    // voice_url is null.
                    QueenAudioViewManager.Companion.getInstance().toPlayVoice(url, voiceLinePlayView);
                }
            }
        });

        // These are the play handler's checks plus reply and other_user. A message that fails them
        // keeps the lyric texts from the previous bind.
        if (data == null ||
                data.getMsgTopicLike() == null ||
                data.getMsgTopicLike().reply == null ||
                data.getMsgTopicLike().other_user == null ||
                data.getMsgTopicLike().topic == null) {
            return;
        }

        TopicContentV2Entity topicEntity = data.getMsgTopicLike().topic.content_v2;
        if (topicEntity != null && topicEntity.lyric != null) {
            singName.setText(topicEntity.lyric.song_name + "-" + topicEntity.lyric.singer);
            singContent.setText(topicEntity.lyric.first_part);
        }
    }

    public void bindTopicInfo(MsgTopic topic, boolean show) {
        // A null topic leaves the header exactly as it was.
        if (topic == null) {
            return;
        }

        // Without other_user, no listener, visibility or text is changed, and the avatar is not
        // loaded.
        if (topic.other_user != null) {
            toUserInfo.setOnClickListener(view -> openUserProfile(topic, view));
            topDes.setOnClickListener(view -> openTopProfile(topic, view));

            // Like topic with show true: avatar and like container visible, profile link gone,
            // nickname shown. Like topic with show false: avatar and like container gone, profile
            // link visible, fixed description text. Any other topic: avatar and profile link
            // visible, like container gone, nickname shown, whatever show is.
            if (show) {
                userAvatar.setVisibility(View.VISIBLE);
                userDes.setText(topic.other_user.nick);
                if (topic.topic.isLikeTopic()) {
                    toUserInfo.setVisibility(View.GONE);
                    likeContainer.setVisibility(View.VISIBLE);
                } else {
                    toUserInfo.setVisibility(View.VISIBLE);
                    likeContainer.setVisibility(View.GONE);
                }
            } else {
                if (topic.topic.isLikeTopic()) {
                    userAvatar.setVisibility(View.GONE);
                    toUserInfo.setVisibility(View.VISIBLE);
                    likeContainer.setVisibility(View.GONE);
                    String desInfo = "TA喜欢了你的歌曲";
                    userDes.setText(desInfo);
                } else {
                    userAvatar.setVisibility(View.VISIBLE);
                    toUserInfo.setVisibility(View.VISIBLE);
                    likeContainer.setVisibility(View.GONE);
                    userDes.setText(topic.other_user.nick);
                }
            }
            // The portrait is loaded even when the avatar has just been hidden.
            ImageLoadUtil.loadThumbnail(topic.other_user.portrait,
                    userAvatar, R.drawable.default_head);
        }
    }

    /**
     * Both openers pass the other user's uid with the same two numeric arguments. Tapping the
     * profile link or the top description therefore makes the identical call.
     */
    private static void openUserProfile(MsgTopic topic, View view) {
        ProfileNavigator.startProfileActivity(view.getContext(), topic.other_user.uid,
                2, 1);
    }

    private static void openTopProfile(MsgTopic topic, View view) {
        ProfileNavigator.startProfileActivity(view.getContext(), topic.other_user.uid,
                2, 1);
    }
}
