/*
 * Shows a frameless dialog with a transparent background. It loads an avatar thumbnail and runs
 * one spring on the avatar and a second spring whose values scale a cover image. Half a second
 * after the cover spring comes to rest, the dialog dismisses itself and posts a FlagCount event
 * carrying the count given to newInstance.
 */
package com.ralmevia.queen.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.SpringHelper;
import com.ralmevia.queen.event2.FlagCount;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.quavatro.ingkee.base.utils.log.AppLogger;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class ReportResultDialog extends DialogFragment {
    public String avatarUrl;
    public int count;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView coverView;

    /**
     * The fields are set on the new instance and read later, when the view is created and when the
     * cover spring comes to rest.
     */
    public static ReportResultDialog newInstance(String url, int count) {
        ReportResultDialog dialog = new ReportResultDialog();
        dialog.avatarUrl = url;
        dialog.count = count;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_report_result, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A ColorDrawable with color 0 is fully transparent, so only the inflated layout shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        avatarView = (SimpleDraweeView) view.findViewById(R.id.discovery_ava);
        coverView = (SimpleDraweeView) view.findViewById(R.id.report_cover);
        // The animation starts only after both views are found, because it touches both avatarView
        // and coverView.
        startAvatarAnimation();
    }

    private void startAvatarAnimation() {
        ImageLoadUtil.loadThumbnail(avatarUrl, avatarView, R.drawable.default_head);
        // The avatar is passed to scaleOrigami, while the second spring's values are applied to
        // the cover by hand in the listener below.
        SpringHelper.scaleOrigami(avatarView, 10, 25, 1.2, 1);

        SpringHelper.origami(10, 25, 2, 1, new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // Each update copies the spring's current value to both scale axes, so the cover
                // scales evenly.
                float value = (float) spring.getCurrentValue();
                AppLogger.info("SpringSystem", value);

                coverView.setScaleX(value);
                coverView.setScaleY(value);
            }

            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                // Dismissal is scheduled 500 ms later on the main thread, and the posted event
                // carries false and the stored count.
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        dismiss();
                        EventBus.getDefault().post(new FlagCount(false, count));
                    }
                } , 500, TimeUnit.MILLISECONDS);
            }

            @Override
            public void onSpringEndStateChange(Spring spring) {
            }
        });
    }


}
