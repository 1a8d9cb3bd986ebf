/*
 * Displays the outcome of a face check from two intent extras: the result code picks the title,
 * and the file path picks the image. A missing result code counts as FACE_FAIL. An empty or
 * missing path leaves the image unset.
 */
package com.ralmevia.queen.profile.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.queen.R;
import com.ralmevia.queen.profile.Entity.VerifyResultEntity;

import java.io.File;

/**
 * Shows the face verification result and the photo that was checked.
 */
public class FaceVerifyResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_page_layout);
        // Only FACE_SUCCESS shows the success title; any other value shows the failure title.
        int result = getIntent().getIntExtra("verify_result", VerifyResultEntity.FACE_FAIL);
        ((TextView) findViewById(R.id.simple_page_title)).setText(result == VerifyResultEntity.FACE_SUCCESS
                ? R.string.face_success : R.string.face_fail);
        String path = getIntent().getStringExtra("face_path");
        if (!TextUtils.isEmpty(path)) {
            ((SimpleDraweeView) findViewById(R.id.simple_page_image)).setImageURI(Uri.fromFile(new File(path)));
        }
    }
}
