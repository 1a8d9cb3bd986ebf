/*
 * Binds a duet-topic chat message. The current user's portrait goes into the first avatar and the
 * other user's portrait into the second. The lyric's song name, singer and first part go into the
 * two text views. onBind casts the item to UiMessageEntity and hands it to bindSing. bindSing
 * resets the voice view before any check, so a recycled row never keeps playback state from its
 * previous message.
 */
package com.ralmevia.queen.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.chatui.messages.MessageHolders;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.R;
import com.ralmevia.queen.audio.VoiceLinePlayView;
import com.ralmevia.queen.chat.entity.UiMessageEntity;
import com.ralmevia.queen.topic.entity.TopicContentV2Entity;
import com.ralmevia.queen.util.ImageLoadUtil;

/**
 * 对唱主题消息 holder
 */

public class BaseTopicSingHolder extends MessageHolders.BaseMessageViewHolder {
    /**
     * Public so code outside the holder can reach it; bindSing resets it on every bind.
     */
    public VoiceLinePlayView voiceLinePlayView;

    TextView userDes;
    private SimpleDraweeView firstAvatar;
    private SimpleDraweeView secondAvatar;
    private TextView singName;
    private TextView singContent;

    public BaseTopicSingHolder(View itemView) {
        super(itemView);
        voiceLinePlayView = itemView.findViewById(R.id.voice_line_play_view);
        userDes = itemView.findViewById(R.id.topic_user_des);
        firstAvatar = itemView.findViewById(R.id.topic_user_01_avatar);
        secondAvatar = itemView.findViewById(R.id.topic_user_02_avatar);
        singName = itemView.findViewById(R.id.sing_name);
        singContent = itemView.findViewById(R.id.sing_content);
    }

    @Override
    public void onBind(int position, Object data) {
        bindSing(position, (UiMessageEntity) data);
    }

    public void bindSing(int position, UiMessageEntity data) {
        voiceLinePlayView.reset();

        // If reply, other_user or topic is missing, the bind ends right after the reset. The
        // avatars and texts then keep whatever the recycled row last showed.
        if (data == null ||
                data.getMsgTopic() == null ||
                data.getMsgTopic().reply == null ||
                data.getMsgTopic().other_user == null ||
                data.getMsgTopic().topic == null) {
            return;
        }

        UserInfoEntity userInfoEntity = QueenUserManager.getInstance().getUserInfo();
        // Without the logged-in user's info, the first avatar is not reloaded.
        if (userInfoEntity != null) {
            ImageLoadUtil.loadThumbnail(userInfoEntity.portrait,
                    firstAvatar, R.drawable.default_head);
        }
        ImageLoadUtil.loadThumbnail(data.getMsgTopic().other_user.portrait,
                secondAvatar, R.drawable.default_head);

        TopicContentV2Entity topicEntity = data.getMsgTopic().topic.content_v2;
        if (topicEntity != null && topicEntity.lyric != null) {
            // For example, song_name "Moon" and singer "Band" show as "Moon-Band". If content_v2
            // or its lyric is absent, neither text view is changed.
            singName.setText(topicEntity.lyric.song_name + "-" + topicEntity.lyric.singer);
            singContent.setText(topicEntity.lyric.first_part);
        }
    }
}
