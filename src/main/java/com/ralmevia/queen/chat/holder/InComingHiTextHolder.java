/*
 * Shows an incoming "hi" text message in the standard incoming text bubble. After the base text
 * binding, the bubble's selected state is synced and the text is replaced with the hi-text content
 * when that payload exists.
 */
package com.ralmevia.queen.chat.holder;

import android.view.View;

import com.ralmevia.chatui.commons.payload.IMessage;
import com.ralmevia.chatui.messages.MessageHolders;
import com.ralmevia.queen.chat.entity.UiMessageEntity;

public class InComingHiTextHolder extends MessageHolders.IncomingTextMessageViewHolder {



    @Override
    public void onBind(int position, IMessage message) {
        this.bindHiText(position, (UiMessageEntity) message);
    }

    @Override
    public void onBind(int position, Object o) {
        this.bindHiText(position, (UiMessageEntity) o);
    }

    public InComingHiTextHolder(View itemView) {
        super(itemView);
    }

    public void bindHiText(int position, final UiMessageEntity entity){
        super.onBind(position, entity);
        if(this.bubble != null) {
            // Keeps the bubble's drawn selection in line with the holder's selection state on
            // every bind.
            bubble.setSelected(isSelected());
        }
        // Overwrites the text set by the base binding. Without a hi-text payload, the base text
        // stays.
        if(this.text != null && entity.getMsgHiText() != null){
            this.text.setText(entity.getMsgHiText().content);
        }
    }
}
