/*
 * Base for topic message holders. It adds a topic content view to BaseVoiceHolder and makes it
 * public so subclasses can bind it; otherwise every bind goes on to the voice logic unchanged.
 */
package com.ralmevia.queen.chat.holder;

import android.view.View;

import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.entity.UiMessageEntity;
import com.ralmevia.queen.chat.view.ChatTopicContentView;

public class TopicHolder extends BaseVoiceHolder {

    public ChatTopicContentView topicContent;

    public TopicHolder(View itemView) {
        super(itemView);
        // May be null when a layout lacks this id, so subclasses check it before use.
        topicContent = (ChatTopicContentView) itemView.findViewById(R.id.topic_content_all);
    }

    @Override
    public void onBind(int position, Object o) {
        bindVoice(position, (UiMessageEntity) o);
    }

    @Override
    public void bindVoice(int position, UiMessageEntity uiMessageEntity) {
        super.bindVoice(position, uiMessageEntity);
    }
}
