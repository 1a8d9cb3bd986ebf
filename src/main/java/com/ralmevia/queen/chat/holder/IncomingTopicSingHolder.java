/*
 * Shows an incoming topic sing message through BaseTopicSingHolder, then sets a fixed description
 * text in userDes.
 */
package com.ralmevia.queen.chat.holder;

import android.view.View;

import com.ralmevia.queen.chat.entity.UiMessageEntity;

public class IncomingTopicSingHolder extends BaseTopicSingHolder {

    @Override
    public void onBind(int position, Object o) {
        this.bindSing(position, (UiMessageEntity) o);
    }

    public IncomingTopicSingHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindSing(int position, UiMessageEntity entity) {
        super.bindSing(position, entity);

        // Set after the base binding, so it replaces any text the base put into userDes.
        userDes.setText("TA和你合唱了歌曲");

    }
}
