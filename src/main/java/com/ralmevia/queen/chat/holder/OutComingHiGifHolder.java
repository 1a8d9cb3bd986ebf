/*
 * Binds an outgoing chat message that carries a GIF payload. The holder finds a Fresco
 * SimpleDraweeView once in its constructor. Each bind sizes that view from the payload's width and
 * height, capped by a dimension resource, then loads the payload URL into it through
 * ImageLoadUtil. Both onBind overloads go to bindHiGif, which runs the base outgoing bind first.
 */
package com.ralmevia.queen.chat.holder;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ralmevia.chatui.commons.payload.IMessage;
import com.ralmevia.chatui.messages.MessageHolders;
import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.entity.UiMessageEntity;
import com.ralmevia.queen.chat.entity.msg_entity.MsgHiGif;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.quavatro.ingkee.base.utils.AppUtils;

public class OutComingHiGifHolder extends MessageHolders.BaseOutcomingMessageViewHolder {

    private SimpleDraweeView imageView;
    /**
     * Upper bound in pixels for the shown image, read once per holder from a dimension resource.
     */
    private int maxImageWidth = AppUtils.getResources().getDimensionPixelSize(R.dimen.message_img_max_width);

    /**
     * Both overloads cast to UiMessageEntity, so any other message type throws ClassCastException
     * here.
     */
    @Override
    public void onBind(int position, IMessage message) {
        bindHiGif(position, (UiMessageEntity) message);
    }

    @Override
    public void onBind(int position, Object o) {
        bindHiGif(position, (UiMessageEntity) o);
    }

    public OutComingHiGifHolder(View itemView) {
        super(itemView);
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
    }

    public void bindHiGif(int position, final UiMessageEntity messageEntity) {
        // The base bind runs before the null check, so it also receives a null entity.
        super.onBind(position, messageEntity);
        if (messageEntity == null) {
            return;
        }
        if (messageEntity.getMsgHiGif() != null) {
            MsgHiGif msgHiGif = messageEntity.getMsgHiGif();
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // A zero width or height returns without resizing or loading, which also keeps the
            // divisions below from dividing by zero.
            if (msgHiGif.width != 0 && msgHiGif.height != 0) {
                // Small images are widened to the max width; large ones are fitted by their longer side.
                if (msgHiGif.width < maxImageWidth) {
                    layoutParams.width = maxImageWidth;
                    layoutParams.height = msgHiGif.height * maxImageWidth / msgHiGif.width;
                }
                // Worked case with a cap of 400: a 200x100 image is widened to 400x200 above and
                // passes this check untouched. A 100x300 image first becomes 400x1200, so the
                // height test fires and integer division refits it to 133x400. An 800x600 image
                // skips the widening and becomes 400x300.
                if (msgHiGif.width >= maxImageWidth || msgHiGif.height >= maxImageWidth || layoutParams.height > maxImageWidth) {
                    if (msgHiGif.width > msgHiGif.height) {
                        layoutParams.width = maxImageWidth;
                        layoutParams.height = msgHiGif.height * maxImageWidth / msgHiGif.width;
                    } else {
                        layoutParams.height = maxImageWidth;
                        layoutParams.width = msgHiGif.width * maxImageWidth / msgHiGif.height;
                    }
                }
                imageView.setLayoutParams(layoutParams);
                ImageLoadUtil.loadPicWithListener(msgHiGif.url, imageView, new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                    }
                });
            } else {
                return;
            }
        }
    }
}
