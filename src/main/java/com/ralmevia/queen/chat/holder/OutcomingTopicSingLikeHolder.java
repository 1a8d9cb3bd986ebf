/*
 * Binds an outgoing like on a sing topic. The base like bind runs first, then the topic info is
 * filled from the entity's topic-like payload with true as the flag, and the optional
 * reply-outcome view shows that same payload.
 */
package com.ralmevia.queen.chat.holder;

import android.view.View;

import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.entity.UiMessageEntity;
import com.ralmevia.queen.chat.view.ChatTopicReplyOutcomeView;

public class OutcomingTopicSingLikeHolder extends BaseTopicSingLikeHolder {

    private ChatTopicReplyOutcomeView replyOutcomeView;

    public OutcomingTopicSingLikeHolder(View itemView) {
        super(itemView);
        replyOutcomeView = (ChatTopicReplyOutcomeView) itemView.findViewById(R.id.reply_outcome);
    }

    @Override
    public void onBind(int position, Object o) {
        bindLike(position, (UiMessageEntity) o);
    }

    @Override
    public void bindLike(int position, UiMessageEntity uiMessageEntity) {
        super.bindLike(position, uiMessageEntity);
        // Called through super, so any subclass override of bindTopicInfo is bypassed here.
        super.bindTopicInfo(uiMessageEntity.getMsgTopicLike(), true);
        if (replyOutcomeView != null) {
            replyOutcomeView.bind(uiMessageEntity.getMsgTopicLike());
        }
    }
}
