/*
 * Builds a menu of chat actions from a layout and turns clicks on its five items into calls on one
 * OnChatMoreClickListener. setDialog ties the menu to the Dialog that hosts it: touches on the
 * outer area dismiss that dialog, while touches on the content are absorbed. If no listener is
 * set, item clicks do nothing.
 */
package com.ralmevia.queen.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ralmevia.queen.R;

public class ChatMoreSelectorView extends LinearLayout implements View.OnClickListener {

    private LinearLayout listContainer;
    private OnChatMoreClickListener listener;

    public void setOnChatMoreClickListener(OnChatMoreClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only a code constructor exists, so the view has to be created programmatically rather than
     * inflated from XML.
     */
    public ChatMoreSelectorView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_more_selector_layout,
                this, true);
        listContainer = (LinearLayout) findViewById(R.id.list_container);

        findViewById(R.id.report).setOnClickListener(this);
        findViewById(R.id.user_info).setOnClickListener(this);
        findViewById(R.id.clear_chat_history).setOnClickListener(this);
        findViewById(R.id.release_match).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    public void hideUserInfo() {
        // Only direct children of list_container are checked, so the user-info item must sit
        // directly in that container to be hidden.
        for (int i = 0; i < listContainer.getChildCount(); i++) {
            View view = listContainer.getChildAt(i);
            if (view.getId() == R.id.user_info) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void setDialog(final Dialog target) {
        // Returning false means the out area gets no later events from the same gesture, so the
        // dismissal happens on its first touch event; a null dialog is tolerated.
        findViewById(R.id.out).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (target != null) {
                    target.dismiss();
                }
                return false;
            }
        });

        // Consuming every touch here keeps touches on the content from being handled by parent
        // views.
        findViewById(R.id.inner).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each branch checks the listener separately, because it may be unset or replaced at any
        // time.
        switch (view.getId()) {
        case R.id.report:
            if (listener != null) {
                listener.onReport();
            }
            break;
        case R.id.user_info:
            if (listener != null) {
                listener.onUserInfo();
            }
            break;
        case R.id.clear_chat_history:
            if (listener != null) {
                listener.onClearChatHistory();
            }
            break;
        case R.id.release_match:
            if (listener != null) {
                listener.onReleaseMatch();
            }
            break;
        case R.id.cancel:
            if (listener != null) {
                listener.onCancel();
            }
            break;
        default:
            break;
        }
    }

    public interface OnChatMoreClickListener {
        void onReport();

        void onUserInfo();

        void onClearChatHistory();

        void onReleaseMatch();

        void onCancel();
    }
}
