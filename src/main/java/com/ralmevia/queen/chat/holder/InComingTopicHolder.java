/*
 * Shows an incoming topic message. TopicHolder's bindVoice binds the shared parts first. The
 * MsgTopic payload is then passed to the reply view from reply_income and to the holder's
 * topicContent, which also receives the entity and false.
 */
package com.ralmevia.queen.chat.holder;

import android.view.View;

import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.entity.UiMessageEntity;
import com.ralmevia.queen.chat.entity.msg_entity.MsgTopic;
import com.ralmevia.queen.chat.view.ChatTopicReplyIncomeView;

public class InComingTopicHolder extends TopicHolder{


    private ChatTopicReplyIncomeView replyIncomeView;

    @Override
    public void onBind(int position, Object o) {
        this.bindTopic(position, (UiMessageEntity)o);
    }

    public InComingTopicHolder(View itemView) {
        super(itemView);
        replyIncomeView = (ChatTopicReplyIncomeView)itemView.findViewById(R.id.reply_income);
    }

    public void bindTopic(int position, UiMessageEntity entity) {
        // The base binding runs before the null check, so it also runs for a null entity.
        super.bindVoice(position, entity);

        if(entity == null){
            return;
        }

        MsgTopic msgTopic = entity.getMsgTopic();


        // The reply view comes from findViewById and is skipped when the layout lacks it; msgTopic
        // is passed on even if null.
        if(replyIncomeView != null){
            replyIncomeView.bind(msgTopic);
        }

        if(this.topicContent != null){
            this.topicContent.bind(entity, msgTopic,false);
        }

    }
}
