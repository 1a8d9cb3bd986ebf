/*
 * Shows an outgoing hi-text message in the library's outgoing text bubble and replaces the bubble
 * text with the content of the entity's hi-text payload. Both onBind overloads cast to
 * UiMessageEntity and share bindHiText.
 */
package com.ralmevia.queen.chat.holder;

import android.view.View;

import com.ralmevia.chatui.commons.payload.IMessage;
import com.ralmevia.chatui.messages.MessageHolders;
import com.ralmevia.queen.chat.entity.UiMessageEntity;

public class OutcomingHiTextViewHolder extends MessageHolders.OutcomingTextMessageViewHolder {

    @Override
    public void onBind(int position, IMessage message) {
        bindHiText(position, (UiMessageEntity) message);
    }

    @Override
    public void onBind(int position, Object o) {
        bindHiText(position, (UiMessageEntity) o);
    }

    public OutcomingHiTextViewHolder(View itemView) {
        super(itemView);
    }

    public void bindHiText(int position, UiMessageEntity uiMessageEntity) {
        super.onBind(position, uiMessageEntity);
        if (bubble != null) {
            // Sets the bubble's selected state from isSelected() on every bind, because holders
            // are reused across rows.
            bubble.setSelected(isSelected());
        }
        if (text == null || uiMessageEntity.getMsgHiText() == null) {
            return;
        }
        text.setText(uiMessageEntity.getMsgHiText().content);
    }
}
