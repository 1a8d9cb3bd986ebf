/*
 * Shows a crop screen inside a dialog and turns the chosen region into a saved image file. Callers
 * set the dialog, call initViews to inflate the layout and wire clicks, and then call setType,
 * which needs the inflated crop view to apply a scale. Tapping select snapshots the whole view,
 * cuts out the crop rectangle on a computation thread and writes it to the temp directory. Back on
 * the main thread it posts an EventBus event with the file path and requestCode, then dismisses
 * the picker dialogs. Tapping cancel dismisses only this view's own dialog.
 */
package com.ralmevia.queen.util.pickphoto.crop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.storage.StorageUtil;
import com.ralmevia.queen.util.event.PhotoSelectedEvent;
import com.ralmevia.queen.util.event.PortraitPhotoSelectedEvent;
import com.ralmevia.queen.util.pickphoto.DialogStack;
import com.ralmevia.queen.util.pickphoto.crop.CropBaseDialog.CropType;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CropBaseView extends FrameLayout implements View.OnClickListener {

    public static final String TAG = "CropBaseView";
    public static final float PORTRAIT_SCALE = 0.625f;
    public static final float LANDSCAPE_SCALE = 1.7778f;

    protected CropImageView cropImageView;

    protected Button zoomInButton;
    protected Button zoomOutButton;
    protected Button leftButton;
    protected Button rightButton;
    protected TextView cancelText;
    protected TextView selectText;

    /**
     * Passed unchanged into whichever selection event notifyAndClose posts.
     */
    private int requestCode;
    /**
     * Both the cancel tap and a finished selection call dismiss on this without a null check, so
     * setDialog must run before either can happen.
     */
    protected Dialog dialog;

    /**
     * Written on the computation thread once a cropped bitmap exists and read later on the main
     * thread by notifyAndClose; a failed crop leaves it unchanged.
     */
    private String savedPath;
    /**
     * Chooses both the crop scale and which event notifyAndClose posts.
     */
    private int type;

    public CropBaseView(Context context) {
        super(context);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Must run before setType or setCropImageSizeScale, because both use cropImageView, which is
     * only assigned here.
     */
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.crop, this);

        cropImageView = (CropImageView) findViewById(R.id.photo_show);

        zoomInButton = (Button) findViewById(R.id.zoomin);
        zoomInButton.setOnClickListener(this);

        zoomOutButton = (Button) findViewById(R.id.zoomout);
        zoomOutButton.setOnClickListener(this);

        leftButton = (Button) findViewById(R.id.left);
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.right);
        rightButton.setOnClickListener(this);

        cancelText = (TextView) findViewById(R.id.tv_cancel);
        selectText = (TextView) findViewById(R.id.tv_select);
        selectText.setText("选择");

        cancelText.setOnClickListener(this);
        selectText.setOnClickListener(this);
    }

    /**
     * Only TYPE_PORTRAIT gets PORTRAIT_SCALE; both landscape types and any other value, such as 0,
     * get LANDSCAPE_SCALE. The raw value is stored as given, so an unknown type is scaled but
     * later posts no event.
     */
    public void setType(int type) {
        this.type = type;
        if (type == CropType.TYPE_PORTRAIT) {
            setCropImageSizeScale(PORTRAIT_SCALE);
        } else if (type == CropType.TYPE_LANDSCAPE) {
            setCropImageSizeScale(LANDSCAPE_SCALE);
        } else if (type == CropType.TYPE_LANDSCAPE_ALT) {
            setCropImageSizeScale(LANDSCAPE_SCALE);
        } else {
            setCropImageSizeScale(LANDSCAPE_SCALE);
        }
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setCropImageSizeScale(float cropScale) {
        cropImageView.setSizeScale(cropScale);
    }

    /**
     * The landscape types post PhotoSelectedEvent with the path first, and the portrait type posts
     * PortraitPhotoSelectedEvent with requestCode first; any other type posts nothing, yet the
     * dialogs are still dismissed.
     */
    private void notifyAndClose() {
        if (type == CropType.TYPE_LANDSCAPE) {
            EventBus.getDefault().post(new PhotoSelectedEvent(savedPath, requestCode));
        }

        if (type == CropType.TYPE_LANDSCAPE_ALT) {
            EventBus.getDefault().post(new PhotoSelectedEvent(savedPath, requestCode));
        }

        if (type == CropType.TYPE_PORTRAIT) {
            EventBus.getDefault().post(new PortraitPhotoSelectedEvent(requestCode, savedPath));
        }

        // close every dialog of the photo picking flow
        if (DialogStack.stack != null) {
            for (Dialog dialog : DialogStack.stack) {
                dialog.dismiss();
            }
        }
        // This view's own dialog is dismissed after the stack loop, so it closes whether or not it
        // is held in DialogStack.stack.
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                cropImageView.postInvalidate();
                break;
            case R.id.right:
                cropImageView.postInvalidate();
                break;
            // Only this view's dialog closes; the other dialogs of the flow stay open and no event
            // is posted.
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_select:

                saveCroppedImage();
                break;
        }
    }

    private void saveCroppedImage() {

        // The snapshot is taken here on the main thread; the crop and file write run on a
        // computation thread; notifyAndClose then runs on the
        // main thread, because dismissing dialogs must happen there.
        Bitmap snapshot = null;
        try {
            // Switching the cache off and then on drops any earlier cached drawing, so
            // getDrawingCache rebuilds it from the view as it looks now.
            setDrawingCacheEnabled(false);
            setDrawingCacheEnabled(true);
            snapshot = Bitmap.createBitmap(getDrawingCache());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        final Bitmap fullImage = snapshot;
        // Neither step reads the emitted string; it only gives the chain one item to carry across
        // the two thread switches.
        Observable.just("")
                .observeOn(Schedulers.computation())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String o) {
                        Bitmap croppedImage = null;
                        try {
                            // The rectangle is in the snapshot's pixels: left 100, top 50, right
                            // 400 and bottom 350 give a 300 by 300 region starting at (100, 50). A
                            // null snapshot or a rectangle reaching outside it makes this call
                            // throw, and the catch below handles it.
                            croppedImage = Bitmap.createBitmap(fullImage
                                    , cropImageView.getCropLeft()
                                    , cropImageView.getCropTop()
                                    , cropImageView.getCropRight() - cropImageView.getCropLeft()
                                    , cropImageView.getCropBottom() - cropImageView.getCropTop());

                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error e) {
                            e.printStackTrace();
                        }
                        // A null here covers every failure above, so the user sees the toast and
                        // no file is written.
                        if (croppedImage == null) {
                            ToastUtils.showToast("操作失败请稍后重试");
                        } else {
                            // The millisecond timestamp keeps names apart between saves, and any
                            // existing file with the same name is deleted before the write.
                            String filename = "t_bak" + System.currentTimeMillis() + ".png";
                            File dir = StorageUtil.getTempDir();
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }

                            File file = new File(StorageUtil.getTempDir(), filename);
                            // The path is recorded before the write, so it is set even when the
                            // write below fails.
                            savedPath = file.getPath();
                            if (file.exists()) {
                                file.delete();
                            }

                            try {
                                OutputStream outStream = new FileOutputStream(file);
                                // Quality is 60 out of 100. If opening, flushing or closing the
                                // stream throws IOException, the error is printed and the chain
                                // still goes on to notifyAndClose.
                                croppedImage.compress(Bitmap.CompressFormat.JPEG, 60, outStream);
                                outStream.flush();
                                outStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Runs after the file step for the single emission, including after a
                        // failed crop.
                        notifyAndClose();
                    }
                })
                .subscribe(new DefaultSubscriber<String>("onSave"));

    }
}
