/*
 * Shows an incoming "hi" GIF message the same way as an ordinary incoming GIF, but reads its data
 * from the MsgHiGif payload. After the base incoming binding, the view is sized from the payload's
 * width and height within the message_img_max_width limit, and the url is loaded through
 * ImageLoadUtil.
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

public class InComingHiGifHolder extends MessageHolders.BaseIncomingMessageViewHolder {


    private SimpleDraweeView imageView;

    /**
     * Pixel limit from resources, read once per holder and used both as the width for narrow
     * images and as the cap on the longer side.
     */
    private int maxImageWidth;

    @Override
    public void onBind(int position, IMessage message) {
        this.bindHiGif(position, (UiMessageEntity) message);
    }

    @Override
    public void onBind(int position, Object o) {
        this.bindHiGif(position, (UiMessageEntity) o);
    }

    public InComingHiGifHolder(View itemView) {
        super(itemView);
        maxImageWidth = AppUtils.getResources().getDimensionPixelSize(R.dimen.message_img_max_width);
        this.imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
    }

    public void bindHiGif(int position, final UiMessageEntity entity) {
        // The base binding happens even when the hi-GIF payload is absent.
        super.onBind(position, entity);
        if (entity == null || entity.getMsgHiGif() == null) {
            return;
        }
        MsgHiGif hiGif = entity.getMsgHiGif();
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Zero sizes end the bind before any division, before the layout is set and before the
        // image load, so the previous layout stays in place.
        if (hiGif.width == 0 || hiGif.height == 0) {
            return;
        }
        // Scales a narrow image up to the limit. With a limit of 300, an image 150x75 becomes
        // 300x150, which then passes the cap check unchanged.
        if (hiGif.width < maxImageWidth) {
            layoutParams.width = maxImageWidth;
            layoutParams.height = maxImageWidth * hiGif.height / hiGif.width;
        }
        // Caps the longer side to the limit. With a limit of 300: 600x900 becomes 200x300, and
        // 50x200 first becomes 300x1200, then 75x300. Values are truncated by integer division.
        if (hiGif.width >= maxImageWidth || hiGif.height >= maxImageWidth || layoutParams.height > maxImageWidth) {
            if (hiGif.width > hiGif.height) {
                layoutParams.width = maxImageWidth;
                layoutParams.height = maxImageWidth * hiGif.height / hiGif.width;
            } else {
                layoutParams.height = maxImageWidth;
                layoutParams.width = maxImageWidth * hiGif.width / hiGif.height;
            }
        }
        imageView.setLayoutParams(layoutParams);

        // The listener's overrides only call through to the base class.
        ImageLoadUtil.loadPicWithListener(hiGif.url, imageView, new BaseControllerListener<ImageInfo>() {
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
