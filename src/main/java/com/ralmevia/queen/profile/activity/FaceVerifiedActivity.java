/*
 * Runs face verification on a photo taken with the system camera. The button creates a new
 * timestamped file and asks the camera to write into it. When the file exists after the result,
 * its path is handed to MediaPresenter, which reports back through the ProfileVerifyCallback
 * methods. verifyResult opens the result page with that local photo and closes this screen.
 */
package com.ralmevia.queen.profile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.profile.Entity.VerifyResultEntity;
import com.ralmevia.queen.profile.ProfileCallbacks;
import com.ralmevia.queen.profile.ProfileNavigator;
import com.ralmevia.queen.profile.presenter.MediaPresenter;
import com.quavatro.ingkee.network.upload.UploadError;

import java.io.File;
import java.util.List;

/**
 * Face verification: takes a photo, uploads it, has the server check it and shows the result page.
 */
public class FaceVerifiedActivity extends AppCompatActivity implements ProfileCallbacks.ProfileVerifyCallback {
    private static final int REQUEST_CAMERA = 1;

    private MediaPresenter mPresenter;
    /**
     * The photo file of the latest camera request. It is replaced on each tap and read again in
     * onActivityResult and verifyResult.
     */
    private File mPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_page_layout);
        mPresenter = new MediaPresenter(this);
        ((TextView) findViewById(R.id.simple_page_title)).setText(R.string.take_face);
        Button button = (Button) findViewById(R.id.simple_page_button);
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.take_face);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the external cache when available and otherwise the internal cache. The
                // timestamp gives each attempt its own file name.
                mPhoto = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                        "face_" + System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT, the camera writes the full image into the file instead of
                // returning it in the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhoto));
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also requires that the file exists, since a cancelled or failed capture leaves no file
        // to send.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mPhoto != null && mPhoto.exists()) {
            mPresenter.onUploadSuccess(mPhoto.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        mPresenter.clearSubscriptions();
        super.onDestroy();
    }

    @Override
    public void uploadPhotoError(UploadError errors, String string, Exception extra) {
        // Shows the upload's message as is.
        ToastUtils.showToast(string);
    }

    @Override
    public void uploadPhotoSuccess(String url) {
        mPresenter.onUploadFailed(url);
    }

    @Override
    public void verifyResult(VerifyResultEntity entity, String pic_url) {
        // Passes the local photo path rather than pic_url. finish() removes this screen so back
        // does not return to the camera step.
        ProfileNavigator.openFaceVerifyResult(this, entity.result, mPhoto.getAbsolutePath());
        finish();
    }

    @Override
    public void verifyFail(String tip) {
        ToastUtils.showToast(tip);
    }

    @Override
    public void savaMediaSuccess(List<UserInfoEntity.MediaEntity> mediaList) {
    }
}
