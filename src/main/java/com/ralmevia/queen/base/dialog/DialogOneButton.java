/*
 * A one-button prompt dialog whose views come from a fixed layout. Its single button calls the
 * confirm listener, or dismisses the dialog when no listener is set. init clears the texts, the
 * title visibility and the listener, so one instance can be reused for a new message; the
 * constructor calls it as its last step.
 */
package com.ralmevia.queen.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralmevia.queen.R;

/**
 * A prompt with a title, a text and one button.
 */
public class DialogOneButton extends Dialog {

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog);
    }

    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private OnConfirmListener listener;

    public DialogOneButton(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_one_button);
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.dialog_content);
        confirmView = (TextView) findViewById(R.id.dialog_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog stays open until the listener closes it, which
                // is why the listener is given the dialog.
                if (listener != null) {
                    listener.onConfirm(DialogOneButton.this);
                } else {
                    dismiss();
                }
            }
        });
        // Starts from the reset state, so title, content and listener have to be set after
        // construction.
        init();
    }

    public static DialogOneButton create(Context context) {
        return new DialogOneButton(context);
    }

    /**
     * Back to the plain look: title shown and empty, no listener (the button dismisses).
     */
    public void init() {
        // Undoes an earlier hideTitle, so a reused dialog shows its title area again.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("");
        contentView.setText("");
        listener = null;
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    public void setButtonText(CharSequence text) {
        confirmView.setText(text);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
