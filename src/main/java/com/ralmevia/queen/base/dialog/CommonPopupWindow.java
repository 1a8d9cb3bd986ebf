/*
 * Builds a PopupWindow from settings collected in a nested Builder, and dims the whole host
 * activity while the popup is shown. The builder only stores values; build passes the builder to
 * the private constructor, which copies them into the PopupWindow. showAtLocation lowers the
 * activity window's alpha to the builder's value before showing. The dismiss listener set in the
 * constructor puts the alpha back to 1, so these two steps must stay paired.
 */
package com.ralmevia.queen.base.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup window made by a Builder; while shown it dims the activity by the builder's alpha.
 */
public class CommonPopupWindow extends PopupWindow {

    private final Activity activity;
    private final float backgroundAlpha;

    private CommonPopupWindow(Builder builder) {
        super(builder.view, builder.width, builder.height, builder.focusable);
        activity = builder.activity;
        backgroundAlpha = builder.backgroundAlpha;
        // A fully transparent drawable, so only the content view's own look shows as the popup's
        // background.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(builder.outsideTouchable);
        // A style of 0 means none was given, so the PopupWindow keeps its default animation.
        if (builder.animationStyle != 0) {
            setAnimationStyle(builder.animationStyle);
        }
        // Restores full opacity on every dismissal; calling setOnDismissListener again would
        // replace this listener and leave the activity dimmed.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Only this overload dims; showAsDropDown is not overridden, so a popup shown that way
        // leaves the activity at full alpha.
        setWindowAlpha(backgroundAlpha);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Changes the alpha in the activity window's attributes, which fades everything behind the
     * popup; 1 is opaque, and 0.5 draws the activity at half strength.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public static class Builder {
        private final Activity activity;
        private View view;
        private int width;
        private int height;
        /**
         * Defaults to 1, so a popup built without setBackgroundAlpha does not dim anything.
         */
        private float backgroundAlpha = 1f;
        private boolean outsideTouchable;
        private boolean focusable;
        private int animationStyle;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Inflated with no parent, so the layout root's layout_ attributes are not applied; the
         * popup's size comes from setSize instead.
         */
        public Builder setView(int layoutId) {
            return setView(LayoutInflater.from(activity).inflate(layoutId, null));
        }

        public Builder setContentView(View view) {
            return setView(view);
        }

        /**
         * Passed straight to the PopupWindow constructor; if setSize is never called, both stay 0.
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setBackgroundAlpha(float alpha) {
            this.backgroundAlpha = alpha;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setAnimationStyle(int style) {
            this.animationStyle = style;
            return this;
        }

        public CommonPopupWindow build() {
            return new CommonPopupWindow(this);
        }
    }
}
