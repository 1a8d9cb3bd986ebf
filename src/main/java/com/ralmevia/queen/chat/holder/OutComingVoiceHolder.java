/*
 * Binds an outgoing voice message by running the shared BaseVoiceHolder bind and then updating the
 * message status view, if the layout contains one.
 */
package com.ralmevia.queen.chat.holder;

import android.view.View;

import com.ralmevia.chatui.view.MessageStatusView;
import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.entity.UiMessageEntity;

public class OutComingVoiceHolder extends BaseVoiceHolder {

    private MessageStatusView statusView;

    public OutComingVoiceHolder(View itemView) {
        super(itemView);
        statusView = (MessageStatusView) itemView.findViewById(R.id.status_view);
    }

    @Override
    public void onBind(int position, Object o) {
        bindVoice(position, (UiMessageEntity) o);
    }

    @Override
    public void bindVoice(int position, UiMessageEntity uiMessageEntity) {
        super.bindVoice(position, uiMessageEntity);
        // The status view is found by id and may be missing from the layout, hence the null check;
        // the entity itself is passed on without a check.
        if (statusView != null) {
            statusView.bindMessage(uiMessageEntity);
        }
    }
}
