/*
 * Shows a full-screen tip dialog that closes when the user touches the outer area or taps its ok
 * button. The constructor inflates the layout and wires every listener at once, so the views exist
 * before onCreate runs. The inner container consumes its own touches, so only touches outside it
 * dismiss. showDialog and dismissDialog wrap show and dismiss, printing and swallowing any
 * exception instead of throwing it.
 */
package com.ralmevia.queen.match_pair.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralmevia.queen.R;
import com.quavatro.ingkee.base.utils.AppUtils;

public class ImgLockTipDialog extends AppCompatDialog {
    private View outContainer;
    private View innerContainer;

    public ImgLockTipDialog(Context context) {
        super(context, R.style.DialogWithOutAnimationWithBG);
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    private void initView() {
        setContentView(R.layout.img_lock_tip_pop_layout);
        outContainer = findViewById(R.id.out_container);
        innerContainer = findViewById(R.id.inner_container);

        // Any touch event that reaches the outer container dismisses at once, including the first
        // ACTION_DOWN. Returning false still lets the view handle the event itself.
        outContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissDialog();
                return false;
            }
        });

        outContainer.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // Consuming every touch here stops taps on the inner content from bubbling up to the outer
        // container's dismiss listener.
        innerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        Window window = getWindow();
        window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sizes the window to the width and height from AppUtils.getScreenInfo, so the outer
        // container can cover the whole display.
        lp.width = AppUtils.getScreenInfo().getWidth();
        lp.height = AppUtils.getScreenInfo().getHeight();
        window.setAttributes(lp);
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
