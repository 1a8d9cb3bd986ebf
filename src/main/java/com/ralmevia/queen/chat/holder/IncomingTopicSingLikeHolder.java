/*
 * Shows an incoming like on a topic sing message. The BaseTopicSingLikeHolder binding runs first.
 * The MsgTopicLike payload then feeds the base topic info with true and the optional reply_income
 * view.
 */
package com.ralmevia.queen.chat.holder;

import android.view.View;

import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.entity.UiMessageEntity;
import com.ralmevia.queen.chat.view.ChatTopicReplyIncomeView;

public class IncomingTopicSingLikeHolder extends BaseTopicSingLikeHolder{
    private ChatTopicReplyIncomeView replyIncomeView;

    @Override
    public void onBind(int position, Object o) {
        this.bindLike(position, (UiMessageEntity) o);
    }

    public IncomingTopicSingLikeHolder(View itemView) {
        super(itemView);

        replyIncomeView = (ChatTopicReplyIncomeView)itemView.findViewById(R.id.reply_income);
    }

    @Override
    public void bindLike(int position, UiMessageEntity entity) {
        super.bindLike(position, entity);

        // Dereferences entity with no null check, so callers must pass a non-null entity.
        super.bindTopicInfo(entity.getMsgTopicLike(),true);

        // Guarded since findViewById may not find reply_income in this layout.
        if(replyIncomeView != null){
            replyIncomeView.bind(entity.getMsgTopicLike());
        }
    }
}
