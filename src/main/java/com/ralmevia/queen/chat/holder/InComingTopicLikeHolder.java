/*
 * Shows an incoming like on a topic. It works like the incoming topic holder: the base bindVoice
 * runs, then the MsgTopicLike payload goes to the reply view and to topicContent with false as the
 * last argument.
 */
package com.ralmevia.queen.chat.holder;

import android.view.View;

import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.entity.UiMessageEntity;
import com.ralmevia.queen.chat.entity.msg_entity.MsgTopicLike;
import com.ralmevia.queen.chat.view.ChatTopicReplyIncomeView;

public class InComingTopicLikeHolder extends TopicHolder{


    private ChatTopicReplyIncomeView replyIncomeView;

    @Override
    public void onBind(int position, Object o) {
        this.bindTopic(position, (UiMessageEntity)o);
    }

    public InComingTopicLikeHolder(View itemView) {
        super(itemView);

        replyIncomeView = (ChatTopicReplyIncomeView)itemView.findViewById(R.id.reply_income);
    }

    public void bindTopic(int position, UiMessageEntity entity) {
        // Base binding comes first and is not skipped for a null entity.
        super.bindVoice(position, entity);

        if(entity == null){
            return;
        }

        // Read from the like payload, not the topic payload; it may be null and is passed through
        // as is.
        MsgTopicLike msgTopic = entity.getMsgTopicLike();


        // Guarded because the reply_income lookup may find no view in this layout.
        if(replyIncomeView != null){
            replyIncomeView.bind(msgTopic);
        }

        if(this.topicContent != null){
            this.topicContent.bind(entity, msgTopic,false);
        }

    }
}
