// Stand-in for SVGAPlayer's SVGAParser (a = decodeFromAssets): checks the asset can be read and hands back an entity on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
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

    public void a(final String assetsName, final ParseCompletion callback) {
        boolean readable;
        try {
            InputStream in = mContext.getAssets().open(assetsName);
            in.close();
            readable = true;
        } catch (IOException e) {
            readable = false;
        }
        final boolean ok = readable;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onComplete(new SVGAVideoEntity(assetsName, FRAMES, FPS));
                } else {
                    callback.onError();
                }
            }
        });
    }
}
