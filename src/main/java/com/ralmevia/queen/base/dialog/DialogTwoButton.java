/*
 * A two-button prompt dialog built from a fixed layout, with a title, a main text, an optional sub
 * text and a left and a right button. One listener serves both buttons, and each button calls its
 * own method on it. Without a listener, either button just dismisses the dialog. Texts, text
 * alignment and button colour are set after construction through the setters.
 */
package com.ralmevia.queen.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralmevia.queen.R;

/**
 * A prompt with a title, texts and a left and a right button.
 */
public class DialogTwoButton extends Dialog {

    public interface DialogTwoButtonListener {
        void onLeftClick(DialogTwoButton dialog);

        void onRightClick(DialogTwoButton dialog);
    }

    private TextView titleView;
    private TextView contentView;
    private TextView subContentView;
    private TextView leftView;
    private TextView rightView;
    private DialogTwoButtonListener listener;

    public DialogTwoButton(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_two_button);
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.dialog_content);
        subContentView = (TextView) findViewById(R.id.dialog_sub_content);
        leftView = (TextView) findViewById(R.id.dialog_left);
        rightView = (TextView) findViewById(R.id.dialog_right);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is set, the listener decides whether to close the dialog; this
                // handler does not dismiss in that case.
                if (listener != null) {
                    listener.onLeftClick(DialogTwoButton.this);
                } else {
                    dismiss();
                }
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the left button, routed to onRightClick.
                if (listener != null) {
                    listener.onRightClick(DialogTwoButton.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setContent(CharSequence content) {
        // Visibility is forced on at each call, so the text shows even if the layout starts with
        // this view hidden.
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(content);
    }

    public void setContent(CharSequence content, int gravity) {
        setContent(content);
        // Applied after the text; a value such as Gravity.CENTER or Gravity.START aligns the text
        // inside its view.
        contentView.setGravity(gravity);
    }

    public void setSubContent(CharSequence content) {
        // Forced visible in the same way as the main content.
        subContentView.setVisibility(View.VISIBLE);
        subContentView.setText(content);
    }

    public void setLeftText(CharSequence text) {
        leftView.setText(text);
    }

    public void setRightText(CharSequence text) {
        rightView.setText(text);
    }

    /**
     * Colour of both buttons' text.
     */
    public void setTextColor(int color) {
        leftView.setTextColor(color);
        rightView.setTextColor(color);
    }

    public void setOnBtnClickListener(DialogTwoButtonListener listener) {
        this.listener = listener;
    }
}
