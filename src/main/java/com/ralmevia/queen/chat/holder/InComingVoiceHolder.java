/*
 * Shows an incoming voice message. BaseVoiceHolder binds the voice parts. This holder then shows
 * or hides an unread red dot from the entity's read flag, and loads the sender's avatar thumbnail
 * with default_head as the placeholder image.
 */
package com.ralmevia.queen.chat.holder;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.entity.UiMessageEntity;
import com.ralmevia.queen.util.ImageLoadUtil;

public class InComingVoiceHolder extends BaseVoiceHolder {

    public View unreadRedDot;
    private SimpleDraweeView avatar;

    @Override
    public void onBind(int position, Object o) {
        this.bindVoice(position, (UiMessageEntity) o);
    }

    public InComingVoiceHolder(View itemView) {
        super(itemView);
        unreadRedDot = itemView.findViewById(R.id.unread_red);
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.messageUserAvatar);
    }

    @Override
    public void bindVoice(int position, final UiMessageEntity entity) {
        super.bindVoice(position, entity);

        // The dot is shown only for an existing, unread message; a null entity hides it.
        if (entity != null && !entity.isHasRead()) {
            unreadRedDot.setVisibility(View.VISIBLE);
        } else {
            unreadRedDot.setVisibility(View.GONE);
        }

        // With no user data the avatar is not reloaded, so a reused row keeps its earlier image.
        if (entity != null && entity.getMsgUiUser() != null) {
            ImageLoadUtil.loadThumbnail(entity.getMsgUiUser().getAvatarUrl(), avatar, R.drawable.default_head);
        }
    }
}
