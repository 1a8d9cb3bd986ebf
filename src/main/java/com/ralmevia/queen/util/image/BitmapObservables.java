/*
 * Builds an Observable from a UriBitmapOnSubscribe for the given URI, with both the subscription
 * work and the delivery of results on the Android main thread.
 */
package com.ralmevia.queen.util.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class BitmapObservables {
    public static Observable<Bitmap> loadBitmap(@NonNull Uri uri) {
        return Observable.create(new UriBitmapOnSubscribe(uri))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
