/*
 * Shows an outgoing GIF message. After the base outgoing binding, the image view is sized from the
 * GIF's dimensions within the message_img_max_width limit, and the url is loaded through
 * ImageLoadUtil with a listener whose two overrides only call the base class.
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
import com.ralmevia.queen.chat.entity.msg_entity.MsgGif;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.quavatro.ingkee.base.utils.AppUtils;

public class OutComingGifHolder extends MessageHolders.BaseOutcomingMessageViewHolder {

    private SimpleDraweeView imageView;

    /**
     * Limit in pixels, read from resources once in the constructor.
     */
    private int maxImageWidth;
    @Override
    public void onBind(int position, IMessage msg) {
        UiMessageEntity entity = (UiMessageEntity) msg;
        this.bindOutGif(position, entity);
    }

    @Override
    public void onBind(int position, Object o) {
        this.bindOutGif(position, (UiMessageEntity)o);
    }


    public OutComingGifHolder(View itemView) {
        super(itemView);
        maxImageWidth = AppUtils.getResources().getDimensionPixelSize(R.dimen.message_img_max_width);
        this.imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
    }

    public void bindOutGif(int position, UiMessageEntity entity){
        // Base binding runs first, even for a missing GIF payload.
        super.onBind(position,entity);
        if(entity == null || entity.getMsgGif() == null) {
            return;
        }
        MsgGif gif = entity.getMsgGif();
        ViewGroup.LayoutParams layoutParams =  imageView.getLayoutParams();
        // Skips sizing and loading for zero-sized GIFs, which would otherwise divide by zero; the
        // view keeps its prior layout params.
        if(gif.width == 0 || gif.height == 0)
            return;
        // Widens narrow GIFs to the limit with the aspect kept. With a limit of 500, 250x100
        // becomes 500x200.
        if (gif.width < maxImageWidth) {
            layoutParams.width = maxImageWidth;
            layoutParams.height = maxImageWidth * gif.height / gif.width;
        }

        // Caps the longer side. With a limit of 500: 1000x250 becomes 500x125; 100x400 first
        // becomes 500x2000, then 125x500. Equal sides use the else branch.
        if (gif.width >= maxImageWidth || gif.height >= maxImageWidth || layoutParams.height > maxImageWidth) {
            if (gif.width > gif.height) {
                layoutParams.width = maxImageWidth;
                layoutParams.height = maxImageWidth * gif.height / gif.width;
            } else {
                layoutParams.height = maxImageWidth;
                layoutParams.width = maxImageWidth * gif.width / gif.height;
            }
        }

        imageView.setLayoutParams(layoutParams);
        ImageLoadUtil.loadPicWithListener(gif.url,imageView,new BaseControllerListener<ImageInfo>(){
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
            }
        });
    }
}
