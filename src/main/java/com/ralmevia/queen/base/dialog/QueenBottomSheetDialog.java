package com.ralmevia.queen.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ralmevia.queen.R;

/**
 * A dialog that shows its content at the bottom of the screen, full width.
 */
public class QueenBottomSheetDialog extends Dialog {

    public QueenBottomSheetDialog(Context context) {
        super(context, R.style.BottomShowDialog);
    }

    /**
     * Call this instead of setContentView. The bottom gravity and full width are only applied
     * here, after the content is set.
     */
    public void setSheetContent(View view) {
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
