/*
 * A FrameLayout that reports every touch event it receives to one optional listener before
 * dispatching it normally. An owner can therefore observe touches anywhere in the layout without
 * taking them from its children.
 */
package com.ralmevia.queen.chat.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ChatClickFrameLayout extends FrameLayout {
    private static final String TAG = "ChatOriginFrameLayout";

    private OnDispatchTouchListener listener;

    public void setOnDisPatchActionUpEvent(OnDispatchTouchListener listener) {
        this.listener = listener;
    }

    public ChatClickFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ChatClickFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatClickFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees every action, not only ACTION_UP, and cannot consume the event; the
        // super call alone decides how the event is handled.
        if (listener!= null) {
            listener.onTouch(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * The callback returns nothing, so observing a touch never changes how it is dispatched.
     */
    public interface OnDispatchTouchListener {
        void onTouch(MotionEvent ev);
    }
}
