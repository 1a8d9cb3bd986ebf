/*
 * One shared instance decodes picker thumbnails: loadImage tags the view with the path, decodes a
 * sampled bitmap on the io scheduler and sets it on the main thread only if the tag still matches.
 * Every load is added to one CompositeSubscription, and release clears it.
 */
package com.ralmevia.queen.util.pickphoto;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ralmevia.queen.util.image.ImageLoader;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads sampled thumbnails of the photo picker off the main thread; release stops pending loads.
 */
public class DialogStackManager {
    private static final DialogStackManager instance = new DialogStackManager();
    /**
     * clear() unsubscribes the loads it holds but keeps the composite usable, so loads can be
     * added again after release.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public static DialogStackManager getInstance() {
        return instance;
    }

    /**
     * The view keeps the path as its tag, so a recycled cell only shows the image it asked for last.
     */
    public void loadImage(final String path, final int width, final int height, final ImageView view) {
        view.setTag(path);
        // Observable.just emits the path at once; observeOn(Schedulers.io()) moves the decode off
        // the caller's thread.
        subscriptions.add(Observable.just(path)
                .observeOn(Schedulers.io())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String p) {
                        return ImageLoader.decodeSampledFile(p, width, height);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // A null bitmap from a failed decode is ignored, so the view keeps
                        // whatever image it showed before.
                        if (bitmap != null && path.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors are swallowed, so a failing decode leaves the view unchanged and does
                    // not reach a crash handler.
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    public void release() {
        // Pending loads are unsubscribed, so their bitmaps never reach a view.
        subscriptions.clear();
    }
}
