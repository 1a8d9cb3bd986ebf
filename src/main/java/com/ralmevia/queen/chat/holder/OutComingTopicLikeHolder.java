/*
 * Binds an outgoing like on a topic in the same order as the topic reply holder, but it reads the
 * entity's topic-like payload. The shared voice bind runs first, then the reply-outcome view, the
 * optional status view and the topic content view.
 */
package com.ralmevia.queen.chat.holder;

import android.view.View;

import com.ralmevia.chatui.view.MessageStatusView;
import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.entity.UiMessageEntity;
import com.ralmevia.queen.chat.entity.msg_entity.MsgTopicLike;
import com.ralmevia.queen.chat.view.ChatTopicReplyOutcomeView;

public class OutComingTopicLikeHolder extends TopicHolder {

    private ChatTopicReplyOutcomeView replyOutcomeView;
    private MessageStatusView statusView;

    public OutComingTopicLikeHolder(View itemView) {
        super(itemView);
        replyOutcomeView = (ChatTopicReplyOutcomeView) itemView.findViewById(R.id.reply_outcome);
        statusView = (MessageStatusView) itemView.findViewById(R.id.status_view);
    }

    @Override
    public void onBind(int position, Object o) {
        bindVoice(position, (UiMessageEntity) o);
    }

    @Override
    public void bindVoice(int position, UiMessageEntity uiMessageEntity) {
        super.bindVoice(position, uiMessageEntity);
        // This check comes after the inherited bind, so the base class still runs for a null
        // entity.
        if (uiMessageEntity == null) {
            return;
        }
        MsgTopicLike msgTopicLike = uiMessageEntity.getMsgTopicLike();
        // The like payload goes to the reply-outcome view even when null. The content view needs
        // both itself and the payload, and it gets true as its last argument.
        replyOutcomeView.bind(msgTopicLike);
        if (statusView != null) {
            statusView.bindMessage(uiMessageEntity);
        }
        if (msgTopicLike == null || topicContent == null) {
            return;
        }
        topicContent.bind(uiMessageEntity, msgTopicLike, true);
    }
}
