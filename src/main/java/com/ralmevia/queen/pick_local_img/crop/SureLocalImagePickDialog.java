/*
 * Bottom dialog offering camera, album or cancel for one request code. Camera starts the camera
 * through PhotoPicker, and album opens PickLocalImageDialog with the same request code. The result
 * therefore arrives with that code wherever those pickers deliver it.
 */
package com.ralmevia.queen.pick_local_img.crop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ralmevia.queen.R;
import com.ralmevia.queen.util.pickphoto.PhotoPicker;
import com.ralmevia.queen.util.pickphoto.PickLocalImageDialog;

/**
 * Asks whether to take a photo or choose one from the album for the request.
 */
public class SureLocalImagePickDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private final int requestCode;

    public SureLocalImagePickDialog(Context context, String tag, int requestCode) {
        super(context, R.style.BottomShowDialog);
        // The context must be an Activity; any other context throws ClassCastException here.
        this.activity = (Activity) context;
        this.requestCode = requestCode;
        setContentView(R.layout.sure_pick_dialog);
        findViewById(R.id.pick_camera).setOnClickListener(this);
        findViewById(R.id.pick_album).setOnClickListener(this);
        findViewById(R.id.pick_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first on every button, so cancel only closes the dialog, and the pickers start
        // after this dialog is gone.
        dismiss();
        if (v.getId() == R.id.pick_camera) {
            PhotoPicker.startCamera(activity, requestCode);
        } else if (v.getId() == R.id.pick_album) {
            // The album picker carries the same request code as the camera path, so both options
            // are handled under one code.
            PickLocalImageDialog dialog = new PickLocalImageDialog(activity);
            dialog.setRequestCode(requestCode);
            dialog.show();
        }
    }
}
