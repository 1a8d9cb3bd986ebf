/*
 * Builds the out-of-picks notice with the per-share bonus from the share config, and reports the
 * confirm tap to a listener along with the dialog itself.
 */
package com.ralmevia.queen.pick_card.dialog;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.pick_card.entity.PickShareConfigEntity;

/**
 * Tells the user today's picks are used up and offers to share for more.
 */
public class ShareNoTimeTodayDialog extends AppCompatDialog {
    private OnConfirmListener onConfirmListener;

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog);
    }

    public ShareNoTimeTodayDialog(FragmentActivity context, PickShareConfigEntity entity) {
        super(context, R.style.DialogWithOutAnimationWithBG);
        setContentView(R.layout.share_no_time_dialog);
        TextView content = (TextView) findViewById(R.id.no_time_content);
        // entity must be non-null; with daily_share_add_cnt 2 the text ends in 再得2次.
        content.setText("今日翻牌次数已用完，分享可再得" + entity.daily_share_add_cnt + "次");
        findViewById(R.id.no_time_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not dismiss itself on confirm; the listener receives it so it
                // can close it, and with no listener the tap does nothing.
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(ShareNoTimeTodayDialog.this);
                }
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }
}
