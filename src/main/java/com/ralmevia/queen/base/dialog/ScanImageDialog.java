/*
 * Shows one picture in a full-screen dialog, using a Fresco SimpleDraweeView created in code, and
 * closes the dialog when the picture is tapped. showAnimFrom shows the dialog and then scales the
 * picture up from the centre of a given source view. Only the URL of current is loaded.
 */
package com.ralmevia.queen.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * A full-screen viewer of a picture; a tap closes it.
 */
public class ScanImageDialog extends Dialog {

    public interface IScanImage {
        String getUrl();
    }

    public static class ScanImage implements IScanImage {
        private final String url;
        private final String ext;

        public ScanImage(String url, String ext) {
            this.url = url;
            this.ext = ext;
        }

        @Override
        public String getUrl() {
            return url;
        }
    }

    private final SimpleDraweeView imageView;

    public ScanImageDialog(Context context, List<IScanImage> images, IScanImage current) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        imageView = new SimpleDraweeView(context);
        // current must not be null; its URL is handed directly to setImageURI.
        imageView.setImageURI(current.getUrl());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Fills the window's full width and height; the fullscreen theme gives the window no title
        // bar.
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows the picture growing out of the view of the given size at the given window location. */
    public void showAnimFrom(int width, int height, int[] location) {
        show();
        // The pivot is the centre of the source view. For a 100 by 60 view at (40, 200), the pivot
        // is (90, 230), and the picture grows from 30 percent to full size around that point over
        // 200 ms.
        ScaleAnimation anim = new ScaleAnimation(0.3f, 1f, 0.3f, 1f,
                location[0] + width / 2f, location[1] + height / 2f);
        anim.setDuration(200);
        imageView.startAnimation(anim);
    }
}
