/*
 * Overlays a small spinner and an error icon centred in one frame and switches their visibility
 * from the message's status code. Status 3 shows the spinner, 4 and 5 show the icon, and any other
 * value or a null message hides both.
 */
package com.ralmevia.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralmevia.chatui.commons.payload.IMessage;

/**
 * Send state of an outgoing message: a spinner while sending, an alert icon when sending failed,
 * nothing otherwise.
 */
public class MessageStatusView extends FrameLayout {

    /**
     * Compared with getMsgUiStatus; no other status value shows anything.
     */
    public static final int STATUS_SENDING = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_FAILED_REJECTED = 5;

    private ProgressBar progressBar;
    private ImageView failedImage;

    public MessageStatusView(Context context) {
        this(context, null);
    }

    public MessageStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        failedImage = new ImageView(context);
        failedImage.setImageResource(android.R.drawable.stat_notify_error);
        addView(failedImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts with both indicators hidden until a message is bound.
        bindMessage(null);
    }

    public void bindMessage(IMessage message) {
        // A null message is treated as status 0, which hides both indicators.
        int status = message == null ? 0 : message.getMsgUiStatus();
        progressBar.setVisibility(status == STATUS_SENDING ? VISIBLE : GONE);
        failedImage.setVisibility(status == STATUS_FAILED || status == STATUS_FAILED_REJECTED ? VISIBLE : GONE);
    }
}
