/*
 * Holds one centred TextView with the invitation code and renders the whole layout into a bitmap
 * on request. The view is meant to be inflated from XML, because only the attribute-set
 * constructor exists. setShareConfig fills the text. generateBitmap draws the current layout and
 * hands the result to whichever callback was last set.
 */
package com.ralmevia.queen.pick_card.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralmevia.queen.pick_card.entity.PickShareConfigEntity;

/**
 * The card image that gets shared: it shows the invitation code and draws itself into a bitmap.
 */
public class PickCardToShareView extends FrameLayout {
    private TextView codeView;
    /**
     * Receives each bitmap that generateBitmap produces. When it is null, the bitmap is built and
     * then dropped.
     */
    private BitmapGetCallback bitmapGetCallback;

    public interface BitmapGetCallback {
        void onBitmapGet(Bitmap bitmap);
    }

    public PickCardToShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The code label spans the full width at the top of the frame, so the text is centred
        // horizontally.
        codeView = new TextView(context);
        codeView.setGravity(Gravity.CENTER);
        addView(codeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setShareConfig(PickShareConfigEntity shareConfig) {
        // Prefixes the code with a fixed label. A null invitation_code is shown as the text
        // "null".
        codeView.setText("邀请码：" + shareConfig.invitation_code);
    }

    public void setBitmapGetCallback(BitmapGetCallback bitmapGetCallback) {
        this.bitmapGetCallback = bitmapGetCallback;
    }

    /**
     * Draws the view into a new bitmap, with a white background when withBackground is set.
     */
    public void generateBitmap(boolean withBackground) {
        // The bitmap stays null until the view has been laid out. The callback is still invoked,
        // so it must handle null. For example, calling this before the first layout pass delivers
        // null.
        Bitmap bitmap = null;
        if (getWidth() > 0 && getHeight() > 0) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // An ARGB_8888 bitmap starts fully transparent. Without the white fill, areas the view
            // does not paint stay transparent in the shared image.
            if (withBackground) {
                canvas.drawColor(Color.WHITE);
            }
            draw(canvas);
        }
        if (bitmapGetCallback != null) {
            bitmapGetCallback.onBitmapGet(bitmap);
        }
    }
}
