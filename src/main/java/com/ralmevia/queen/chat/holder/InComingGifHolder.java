/*
 * Shows an incoming GIF message. The base incoming holder binds first. The image view is then
 * sized from the GIF's own width and height, within a limit taken from the message_img_max_width
 * dimension, and the GIF url is loaded through ImageLoadUtil with a controller listener.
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

public class InComingGifHolder extends MessageHolders.BaseIncomingMessageViewHolder {


    private SimpleDraweeView imageView;

    /**
     * Pixel size read once in the constructor. It is the target width for narrow GIFs and the cap
     * for the longer side afterwards.
     */
    private int maxImageWidth;

    @Override
    public void onBind(int position, IMessage msg) {
        UiMessageEntity entity = (UiMessageEntity) msg;
        this.bindGif(position, entity);
    }

    @Override
    public void onBind(int position, Object o) {
        this.bindGif(position, (UiMessageEntity)o);
    }

    public InComingGifHolder(View itemView) {
        super(itemView);
        maxImageWidth = AppUtils.getResources().getDimensionPixelSize(R.dimen.message_img_max_width);
        this.imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
    }

    public void bindGif(int position, final UiMessageEntity entity){
        // Runs before the null checks, so the base parts of the row are bound even when the GIF
        // payload is missing.
        super.onBind(position, entity);
        if(entity == null || entity.getMsgGif() == null)
            return;
        MsgGif gif = entity.getMsgGif();
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // A zero side would divide by zero below. Returning here also skips setLayoutParams and
        // the load, so the view keeps whatever size it had before.
        if (gif.width == 0 || gif.height == 0)
            return;
        // Narrow GIFs are widened to the limit, keeping the aspect ratio with integer division.
        // With a limit of 400, a 200x100 GIF becomes 400x200 and the check below leaves it
        // unchanged.
        if (gif.width < maxImageWidth) {
            layoutParams.width = maxImageWidth;
            layoutParams.height = maxImageWidth * gif.height / gif.width;
        }

        // Refits when the original or the widened height exceeds the limit. With a limit of 400:
        // 100x300 first becomes 400x1200, then height 400 and width 400*100/300=133; 800x600
        // becomes 400x300. Square GIFs take the else branch.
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

        // Each listener override only calls the base implementation, so loading behaves as with
        // the base listener.
        ImageLoadUtil.loadPicWithListener(gif.url,imageView,new BaseControllerListener<ImageInfo>(){
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                super.onIntermediateImageFailed(id, throwable);
            }
        });
    }
}
