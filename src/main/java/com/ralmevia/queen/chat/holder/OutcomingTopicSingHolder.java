/*
 * Binds an outgoing sing-topic message through BaseTopicSingHolder, then overwrites userDes with a
 * fixed Chinese caption saying the user sang the song together with the other party.
 */
package com.ralmevia.queen.chat.holder;

import android.view.View;

import com.ralmevia.queen.chat.entity.UiMessageEntity;

public class OutcomingTopicSingHolder extends BaseTopicSingHolder {

    public OutcomingTopicSingHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBind(int position, Object o) {
        bindSing(position, (UiMessageEntity) o);
    }

    @Override
    public void bindSing(int position, UiMessageEntity uiMessageEntity) {
        super.bindSing(position, uiMessageEntity);
        userDes.setText("你和TA合唱了歌曲");
    }
}
