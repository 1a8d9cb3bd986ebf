/*
 * Renders a voice message bubble. The label shows the clip length in whole seconds, rounded up.
 * The bubble's width grows with the length between two fixed bounds. onBind casts the item and,
 * when it has voice data, passes the duration in milliseconds to showDuration. showDuration is
 * public and static and takes the views as arguments.
 */
package com.ralmevia.queen.chat.holder;

import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevia.chatui.messages.MessageHolders;
import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.entity.UiMessageEntity;
import com.ralmevia.queen.util.DensityUtils;
import com.quavatro.ingkee.base.utils.AppUtils;

/**
 * 语音消息 holder
 */

public class BaseVoiceHolder extends MessageHolders.BaseMessageViewHolder {

    private static final String TAG = "OutComingVoiceHolder";
    /**
     * Both bounds are converted from dp once, when the class loads, using the application context.
     */
    public static final int MIN_WIDTH = DensityUtils.dpToPx(AppUtils.getContext(), 90.0F);
    public static final int MAX_WIDTH = DensityUtils.dpToPx(AppUtils.getContext(), 164.0F);

    @Nullable
    public ViewGroup voiceBubble;
    public TextView voiceDuration;
    public ImageView voiceImage;

    public BaseVoiceHolder(View itemView) {
        super(itemView);
        voiceImage = (ImageView) itemView.findViewById(R.id.voice_image);
        voiceImage.setScaleType(ImageView.ScaleType.FIT_END);
        voiceDuration = (TextView) itemView.findViewById(R.id.voice_duration);
        voiceBubble = (ViewGroup) itemView.findViewById(R.id.voice_bubble);

        // Stopping the animation leaves the icon idle on a new holder. The cast expects the
        // image's drawable to be an AnimationDrawable.
        if (voiceImage != null) {
            ((AnimationDrawable) voiceImage.getDrawable()).stop();
        }
    }

    @Override
    public void onBind(int position, Object data) {
        bindVoice(position, (UiMessageEntity) data);
    }

    public void bindVoice(int position, UiMessageEntity data) {
        if (data.getUiVoice() != null) {
            showDuration(data.getUiVoice().getDuration(), voiceBubble, voiceDuration);
        }
    }

    public static void showDuration(int mDuration, View voiceBubble, TextView voiceDuration) {
        // The width uses the truncated seconds while the label uses the rounded-up value. For
        // example, 2500 ms sizes as 2 s (minimum width) and shows 3". 500 ms sizes as 0 s, which
        // leaves the width unchanged, and shows 1".
        int displayDuration = mDuration / 1000;   //duration小于1000还是要显示1秒
        setBubbleWidth(displayDuration, voiceBubble);
        if (mDuration % 1000 > 0) {
            displayDuration += 1;   //不足一秒按一秒计
        }
        StringBuffer contentTxt = new StringBuffer();
        contentTxt.append(displayDuration);
        contentTxt.append("\"");
        voiceDuration.setText(contentTxt);
    }

    /**
     * 前10秒为最小宽度，60秒及以上为最大宽度，10至60秒的按比例显示宽度
     *
     * @param duration 秒数
     * @param view     dispose view
     */
    private static void setBubbleWidth(int duration, View view) {

        // Zero or negative seconds leave the current width in place.
        if (duration <= 0) {
            return;
        }

        int mAudioWidth;

        int audioDuration = Math.min(duration, 60);
        if (audioDuration < 10) {
            mAudioWidth = MIN_WIDTH;
        } else if (audioDuration < 60) {
            // Multiplying before dividing keeps integer precision. At 30 s the result is MIN_WIDTH
            // + (MAX_WIDTH - MIN_WIDTH) * 30 / 60, the midpoint. At 10 s it is one sixth of the
            // way, so the width jumps there from the flat minimum.
            mAudioWidth = MIN_WIDTH + (MAX_WIDTH - MIN_WIDTH) * audioDuration / 60;
        } else {
            mAudioWidth = MAX_WIDTH; // 60秒以上的语音一律显示最大宽度
        }

        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = mAudioWidth;
            view.setLayoutParams(lp);
        }
    }
}
