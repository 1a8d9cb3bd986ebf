/*
 * Shows the note dialog titled with the picked user's nick and, on send, passes the typed text to
 * the presenter; closing and any follow-up step are left to callers through close and
 * closeAndThen.
 */
package com.ralmevia.queen.pick_card.dialog;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.pick_card.entity.PickCardDetailEntity;
import com.ralmevia.queen.pick_card.presenter.PickCardHomePresenter;

/**
 * Lets the user write a note to the picked user; send hands it to the presenter.
 */
public class PickSpeakDialog extends AppCompatDialog {
    private PickCardHomePresenter presenter;
    private EditText input;

    public interface OnFinishListener {
        void onFinish();
    }

    public PickSpeakDialog(FragmentActivity context, PickCardDetailEntity entity) {
        super(context, R.style.DialogWithOutAnimationWithBG);
        setContentView(R.layout.pick_speak_dialog);
        ((TextView) findViewById(R.id.speak_title)).setText("给" + entity.user_info.nick + "写张小纸条");
        input = (EditText) findViewById(R.id.speak_input);
        findViewById(R.id.speak_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a presenter set, the send tap does nothing; the text is passed as typed,
                // even when empty.
                if (presenter != null) {
                    presenter.sendChatInfo(input.getText().toString());
                }
            }
        });
    }

    public void setPresenter(PickCardHomePresenter presenter) {
        this.presenter = presenter;
    }

    public void showDialog() {
        show();
    }

    public void close(boolean animate) {
        dismiss();
    }

    public void closeAndThen(OnFinishListener listener) {
        // The listener runs right after dismiss is requested and must be non-null.
        dismiss();
        listener.onFinish();
    }
}
