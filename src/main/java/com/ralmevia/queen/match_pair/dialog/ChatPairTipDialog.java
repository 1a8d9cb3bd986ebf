/*
 * Builds a dialog from the pair tip layout, sized to the full screen width and height, whose parts
 * are filled through the setters before showDialog is called. The outer area dismisses on tap. The
 * inner panel is made clickable, so taps on it are consumed there and never reach the outer
 * listener. showDialog and dismissDialog wrap show and dismiss, so any exception they throw is
 * printed rather than passed to the caller.
 */
package com.ralmevia.queen.match_pair.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.match_pair.entity.PairDetailEntity;
import com.ralmevia.queen.match_pair.view.ChatPairProgressView;
import com.quavatro.ingkee.base.utils.AppUtils;

/**
 * Full-screen tip about a pair: its ring, remaining time, a title, a text and an optional action
 * button; touching outside the panel dismisses it.
 */
public class ChatPairTipDialog extends AppCompatDialog {
    private ChatPairProgressView progressView;
    private TextView remainText;
    private TextView titleText;
    private TextView contentText;
    private TextView processButton;

    public ChatPairTipDialog(Context context) {
        super(context, R.style.DialogWithOutAnimationWithBG);
        setContentView(R.layout.chat_pair_tip_layout);
        progressView = (ChatPairProgressView) findViewById(R.id.pair_tip_progress);
        remainText = (TextView) findViewById(R.id.pair_tip_remain);
        titleText = (TextView) findViewById(R.id.pair_tip_title);
        contentText = (TextView) findViewById(R.id.pair_tip_content);
        processButton = (TextView) findViewById(R.id.pair_tip_process);
        findViewById(R.id.pair_tip_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        findViewById(R.id.pair_tip_inner).setClickable(true);

        // The window is resized after setContentView so the outer dismiss area covers the whole
        // screen; lp.width and lp.height come from the screen size reported by AppUtils.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = AppUtils.getScreenInfo().getWidth();
        lp.height = AppUtils.getScreenInfo().getHeight();
        window.setAttributes(lp);
    }

    public void setProgressData(PairDetailEntity entity) {
        progressView.bindData(entity);
    }

    public void setRemainText(CharSequence text) {
        remainText.setText(text);
    }

    public void setTitleText(CharSequence text) {
        titleText.setText(text);
    }

    public void setContentText(CharSequence text) {
        contentText.setText(text);
    }

    /**
     * visibility takes a View constant such as View.VISIBLE or View.GONE, so callers can hide the
     * button when a tip has no action.
     */
    public void setProcessButton(CharSequence text, int visibility) {
        processButton.setText(text);
        processButton.setVisibility(visibility);
    }

    /**
     * Replaces any earlier listener on the action button; the dialog does not dismiss itself on
     * that tap.
     */
    public void setProcessClickListener(View.OnClickListener listener) {
        processButton.setOnClickListener(listener);
    }

    public void showDialog() {
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
