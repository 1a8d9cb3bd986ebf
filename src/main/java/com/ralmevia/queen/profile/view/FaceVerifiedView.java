/*
 * Inflates the face-verification prompt layout into itself and shows the signed-in user's
 * portrait. Clicks on the close and verify buttons are turned into the listener's onClose and
 * onConfirm calls. With no listener set, clicks do nothing.
 */
package com.ralmevia.queen.profile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.R;
import com.ralmevia.queen.util.ImageLoadUtil;

/**
 * Face-verification prompt with the user's portrait; close and confirm go to the touch listener.
 */
public class FaceVerifiedView extends FrameLayout implements View.OnClickListener {

    public interface TouchListener {
        void onClose();

        void onConfirm();
    }

    private TouchListener mTouchListener;

    public FaceVerifiedView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dialog_face_verified, this, true);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.go_verified).setOnClickListener(this);
        // With no signed-in user, null is passed as the portrait, along with the default head
        // drawable.
        UserInfoEntity user = QueenUserManager.ins().getUserInfo();
        ImageLoadUtil.loadMediumPic(user == null ? null : user.portrait, (SimpleDraweeView) findViewById(R.id.portrait), R.drawable.default_head);
    }

    public void setTouchListener(TouchListener touchListener) {
        mTouchListener = touchListener;
    }

    @Override
    public void onClick(View v) {
        // Clicks before setTouchListener are dropped rather than queued.
        if (mTouchListener == null) {
            return;
        }
        // Only the close button maps to onClose. Any other click routed here, including
        // go_verified, counts as confirm.
        if (v.getId() == R.id.close) {
            mTouchListener.onClose();
        } else {
            mTouchListener.onConfirm();
        }
    }
}
