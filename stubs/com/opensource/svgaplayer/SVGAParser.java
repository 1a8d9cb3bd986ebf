// Stand-in for SVGAPlayer's SVGAParser (a = decodeFromAssets): decodes the asset (here a placeholder picture) and hands back an entity on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    private static final int FRAMES = 20;
    private static final int FPS = 20;

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        mContext = context.getApplicationContext();
    }

    public void parse(String assetsName, ParseCompletion callback) {
        a(assetsName, callback);
    }

    /**
     * Decodes the asset as one bitmap on the calling thread, unlike SVGAPlayer's background SVGA
     * parsing, and always reports 20 frames at 20 fps; an unreadable asset gives onError.
     */
    public void a(final String assetsName, final ParseCompletion callback) {
        Bitmap image;
        try (InputStream in = mContext.getAssets().open(assetsName)) {
            image = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            image = null;
        }
        final Bitmap ok = image;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok != null) {
                    callback.onComplete(new SVGAVideoEntity(assetsName, FRAMES, FPS, ok));
                } else {
                    callback.onError();
                }
            }
        });
    }
}
