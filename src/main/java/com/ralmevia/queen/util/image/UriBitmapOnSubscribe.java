package com.ralmevia.queen.util.image;

import android.graphics.Bitmap;
import android.net.Uri;

import com.ralmevia.queen.util.BitmapUtil2;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits the bitmap the image pipeline decodes for a uri, or null when it fails (callers fall back).
 */
public class UriBitmapOnSubscribe implements Observable.OnSubscribe<Bitmap> {
    private final Uri uri;

    public UriBitmapOnSubscribe(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void call(final Subscriber<? super Bitmap> subscriber) {
        // Each subscription starts its own load.
        BitmapUtil2.loadBitmapAsync(uri.toString(), 0, 0, new BitmapUtil2.BitmapCallback() {
            @Override
            public void onBitmapLoaded(String url, Bitmap bitmap) {
                // A null bitmap is still emitted, then the stream completes, so subscribers must
                // handle null; onError is never called here.
                subscriber.onNext(bitmap);
                subscriber.onCompleted();
            }
        });
    }
}
