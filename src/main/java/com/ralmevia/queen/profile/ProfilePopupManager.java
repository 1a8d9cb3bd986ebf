/*
 * Builds and shows two full-screen popups over an activity's content view, one prompting face
 * verification and one guiding swiping. Each show call creates a fresh popup and stores it in a
 * field. The view's touch callbacks and the dismiss methods act on whatever popup that field holds
 * when they run.
 */
package com.ralmevia.queen.profile;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ralmevia.queen.base.dialog.CommonPopupWindow;
import com.ralmevia.queen.profile.view.FaceVerifiedView;
import com.ralmevia.queen.profile.view.GuideSwipView;

public class ProfilePopupManager
{
    /**
     * Both fields stay null until their show method first runs, which is why every dismiss path
     * checks for null.
     */
    private CommonPopupWindow faceVerifiedPopup;     // 人脸验证弹框
    private CommonPopupWindow guideSwipePopup;       // 引导滑动弹框

    public void showFaceVerifiedPopup(Activity activity)
    {
        if (null == activity) {
            return;
        }

        // The popup is anchored to the android.R.id.content view, which is the activity's content
        // area inside the decor view.
        View mContentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        FaceVerifiedView faceVerifiedView = new FaceVerifiedView(activity);
        faceVerifiedPopup = new CommonPopupWindow.Builder(activity)
                .setView(faceVerifiedView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setBackgroundAlpha(1f)
                .setOutsideTouchable(true)
                .build();

        // Gravity.FILL with zero offsets, together with the MATCH_PARENT size, makes the popup
        // cover the whole anchor window.
        faceVerifiedPopup.showAtLocation(mContentView, Gravity.FILL, 0, 0);
        faceVerifiedView.setTouchListener(new FaceVerifiedView.TouchListener()
        {
            @Override
            public void onClose()
            {
                if (null != faceVerifiedPopup && faceVerifiedPopup.isShowing()) {
                    faceVerifiedPopup.dismiss();
                }
            }

            @Override
            public void onConfirm()
            {
                // The popup is dismissed before navigating, and navigation to face entry with the
                // fixed string face_pop happens only when the popup was still showing.
                if (null != faceVerifiedPopup && faceVerifiedPopup.isShowing()) {
                    faceVerifiedPopup.dismiss();
                    if (null != activity) {
                        ProfileNavigator.openFaceEnter(activity, "face_pop");
                    }
                }
            }
        });
    }

    /**
     * Dismisses whichever of the two popups is currently showing and skips any popup that was
     * never built or is already hidden.
     */
    public void dismissPopups()
    {
        if (null != faceVerifiedPopup && faceVerifiedPopup.isShowing()) {
            faceVerifiedPopup.dismiss();
        }

        if (null != guideSwipePopup && guideSwipePopup.isShowing()) {
            guideSwipePopup.dismiss();
        }
    }

    /**
     * Dismisses guideSwipePopup if it is showing.
     */
    public void dismissGuideSwipePopup()
    {
        if (null != guideSwipePopup && guideSwipePopup.isShowing()) {
            guideSwipePopup.dismiss();
        }
    }

    public void showGuideSwipePopup(Activity activity)
    {
        if (null == activity) {
            return;
        }

        View mContentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        GuideSwipView guideSwipView = new GuideSwipView(activity);
        guideSwipePopup = new CommonPopupWindow.Builder(activity)
                .setView(guideSwipView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setBackgroundAlpha(1f)
                .setOutsideTouchable(true)
                .build();

        guideSwipePopup.showAtLocation(mContentView, Gravity.FILL, 0, 0);
        // Unlike the face popup, this view offers only a close action.
        guideSwipView.setTouchListener(new GuideSwipView.TouchListener()
        {
            @Override
            public void onClose()
            {
                if (null != guideSwipePopup && guideSwipePopup.isShowing()) {
                    guideSwipePopup.dismiss();
                }
            }
        });
    }
}
