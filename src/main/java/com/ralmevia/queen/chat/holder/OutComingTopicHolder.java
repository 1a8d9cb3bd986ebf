/*
 * Binds an outgoing topic reply. After the shared voice bind from TopicHolder, it hands the
 * entity's topic payload to the reply-outcome view, the optional status view and the topic content
 * view.
 */
package com.ralmevia.queen.chat.holder;

import android.view.View;

import com.ralmevia.chatui.view.MessageStatusView;
import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.entity.UiMessageEntity;
import com.ralmevia.queen.chat.entity.msg_entity.MsgTopic;
import com.ralmevia.queen.chat.view.ChatTopicReplyOutcomeView;

public class OutComingTopicHolder extends TopicHolder {

    private ChatTopicReplyOutcomeView replyOutcomeView;
    private MessageStatusView statusView;

    public OutComingTopicHolder(View itemView) {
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
        // The inherited bind runs even for a null entity; only the steps below are skipped.
        super.bindVoice(position, uiMessageEntity);
        if (uiMessageEntity == null) {
            return;
        }
        MsgTopic msgTopic = uiMessageEntity.getMsgTopic();
        // The payload is passed on even when null. The topic content view is bound only when both
        // it and the payload exist, with true as the last argument.
        replyOutcomeView.bind(msgTopic);
        if (statusView != null) {
            statusView.bindMessage(uiMessageEntity);
        }
        if (msgTopic == null || topicContent == null) {
            return;
        }
        topicContent.bind(uiMessageEntity, msgTopic, true);
    }
}
