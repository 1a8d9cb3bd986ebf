/*
 * Shows one popup image in a cancelable dialog, sized from the screen width, with an optional
 * close button. Tapping the image reports a click event, opens its link and closes the dialog; the
 * close button, a touch on the outer container or a cancel also close it. Every path ends in
 * dismiss, which calls the dismiss listener only if the dialog was showing, so one closing reaches
 * the listener once.
 */
package com.ralmevia.queen.operation_pop.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralmevia.fresco.FrescoLoader;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.route.UrlRouter;
import com.ralmevia.queen.operation_pop.entity.OperationDetailEntity;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.queen.util.DensityUtils;
import com.ralmevia.track.codegen.TrackBjWntcClick;
import com.ralmevia.track.codegen.TrackBjWntcVisit;
import com.ralmevia.common.util.ClickUtils;
import com.quavatro.ingkee.base.utils.AppUtils;

/**
 * Description: Operation dialog/banner.
 */

public class OperationDialog extends AppCompatDialog implements View.OnClickListener {

    private static final String TAG = "OperationDialog";

    private DismissListener dismissListener;
    private OperationActionListener actionListener;

    private OperationDetailEntity entity;

    public OperationDialog(Context context, OperationDetailEntity entity) {
        super(context, R.style.DialogWithOutAnimationWithBG);
        this.entity = entity;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_operation_layout);
        View outContainer = findViewById(R.id.out_container);
        outContainer.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperationDialog.this.dismissSafely();
            }
        });
        // Runs for touches the children do not consume, such as around the image, and closes at
        // the first event; returning false lets the event go on as usual.
        outContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                OperationDialog.this.dismissSafely();
                return false;
            }
        });

        SimpleDraweeView bg = (SimpleDraweeView) findViewById(R.id.img_bg);
        bg.setOnClickListener(this);

        //空判断
        if (entity == null) {
            // With a null entity the inflated layout stays as it is, with no image and the close
            // button visible, and both image taps and visit tracking do nothing.
            return;
        }

        ImageView ivClose = (ImageView) findViewById(R.id.img_close);
        // Any value other than 1 hides the button, not only 0; the field defaults to 1.
        if (entity.show_close_btn != 1) {
            ivClose.setVisibility(View.GONE);
        }

        //计算图片宽高
        int width = AppUtils.getScreenInfo().getWidth() - DensityUtils.dp2px(AppUtils.getContext(), entity.margin) * 2;
        // Width is the screen width minus the margin on both sides, and height follows the ratio,
        // truncated: on a 1080 px screen with 20 dp at 3x (60 px), width is 960 and a ratio of
        // 1.25 gives 1200.
        int height = (int) (width * entity.height_width_ratio);
        ViewGroup.LayoutParams params = bg.getLayoutParams();
        params.width = width;
        params.height = height;
        bg.setLayoutParams(params);
        // The image loads asynchronously into a view whose size is already fixed, so the layout
        // does not jump when it arrives.
        FrescoLoader.loadImage(bg, entity.image_url, ImageRequest.CacheChoice.DEFAULT);
    }

    public interface DismissListener {
        void onDismiss(OperationDetailEntity entity);
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public interface OperationActionListener {
        void onAction();
    }

    public void setActionListener(OperationActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_bg: {
                // Only a tap accepted by ClickUtils.isCommonClick does anything, and the click
                // event is reported before the link opens.
                if (entity != null && ClickUtils.isCommonClick(v)) {

                    //点击事件都要上报
                    TrackBjWntcClick trackBjWntcClick = new TrackBjWntcClick();
                    trackBjWntcClick.url = entity.link_url;
                    TrackerReporter.report(trackBjWntcClick);

                    //Process the click action.
                    UrlRouter.openUrl(getContext(), entity.link_url); //是否需要过滤?
                    // Optional hook that is null unless setActionListener was called;
                    // OperationView never sets it.
                    if (actionListener != null) {
                        actionListener.onAction();
                    }

                    //Dismiss the dialog.
                    dismissSafely();
                }
                break;
            }
        }
    }

    /**
     * Show the dialog with base event(TrackBjWntcVisit) tracking.
     */
    public void showWithTracking() {
        //Track the dialog visit.
        if (entity != null) {
            TrackBjWntcVisit trackBjWntcVisit = new TrackBjWntcVisit();
            trackBjWntcVisit.url = entity.link_url;
            TrackerReporter.report(trackBjWntcVisit);
        }

        //Show the dialog.
        try {
            // Showing can throw, for example when the owning activity is gone; the exception is
            // printed and the dialog stays hidden, though the visit event was already reported.
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //if exception occurs, quit this method.
    public void dismissSafely() {
        try {
            // Any exception from dismiss, including one thrown by the dismiss listener, is printed
            // and swallowed.
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //返回listener，只在真正关闭时
    @Override
    public void dismiss() {
        // Read before super.dismiss clears the showing state, so a second dismiss, such as a close
        // click racing a cancel, or dismissing a never-shown dialog, does not call the listener
        // again.
        boolean showing = isShowing();
        super.dismiss();
        if (showing && dismissListener != null) {
            dismissListener.onDismiss(entity);
        }
    }
}
