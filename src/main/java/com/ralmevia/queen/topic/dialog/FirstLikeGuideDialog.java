/*
 * Shows a frameless guide dialog with a fully transparent window background, so only the inflated
 * layout is drawn. The acknowledge text and the close icon both close it through dismissDialog,
 * after ClickUtils.isCommonClick has filtered the click. A listener given to setOnDismissListener
 * is called from onDismiss, so the owner hears of the close however it came about.
 */
package com.ralmevia.queen.topic.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevia.common.util.ClickUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.dialog.BaseDialogFragment;

/**
 * 第一次点心弹框
 */

public class FirstLikeGuideDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView knowTextView;
    private ImageView closeIcon;
    private DialogInterface.OnDismissListener dismissListener;

    public static FirstLikeGuideDialog newInstance() {
        return new FirstLikeGuideDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, and a Holo Light theme instead of the default dialog decoration.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_first_like_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ARGB 0x00000000 is fully transparent, so the dialog window adds no backdrop of its own
        // behind the layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        knowTextView = (TextView) view.findViewById(R.id.know_tv);
        knowTextView.setOnClickListener(this);
        closeIcon = (ImageView) view.findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils.isCommonClick rejects are dropped before the id switch, so
        // neither button acts on them.
        if (!ClickUtils.isCommonClick(v)) return;

        switch (v.getId()) {
            case R.id.know_tv:
            case R.id.close_icon:
                dismissDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Null is allowed and means nothing is told of the dismissal; a later call replaces the
     * earlier listener.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dismissListener = onDismissListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base class handles the dismissal first, then the stored listener gets the same
        // DialogInterface.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
