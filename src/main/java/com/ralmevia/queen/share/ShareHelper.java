/*
 * Sends links and images to social platforms through the Umeng ShareAction API for one
 * FragmentActivity. It forwards every Umeng share event to an optional ShareCallback. shareWebLink
 * loads the user and a thumbnail off the main thread, then builds and fires the share on the main
 * thread. The two image methods share at once. A lifecycle observer calls releaseShare when the
 * activity is destroyed, which clears the activity so any later share call returns early.
 */
package com.ralmevia.queen.share;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.R;
import com.ralmevia.queen.profile.UserInfoLoader;
import com.ralmevia.queen.share.entity.QueenShareInfo;
import com.ralmevia.queen.util.image.BitmapObservables;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.json.JsonUtils;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 分享助手
 */
public class ShareHelper {

    /**
     * Holds only the latest shareWebLink chain, so releaseShare can cancel only that one.
     */
    private Subscription subscription;
    /**
     * Cleared by releaseShare; each share method checks it, so a call after destroy does nothing.
     */
    private Activity activity;
    private ShareCallback callback;
    /**
     * Turns each Umeng event into the matching ShareCallback method; events are dropped while no
     * callback is set.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (callback != null) {
                callback.onStart2(platform);
            }
        }

        /**
         * 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (callback != null) {
                callback.onResult2(platform);
            }
        }

        /**
         * 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (callback != null) {
                callback.onError2(platform, t);
            }
        }

        /**
         * 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (callback != null) {
                callback.onCancel2(platform);
            }
        }
    };

    /**
     * The observer ties cleanup to ON_DESTROY, so the owner never has to call releaseShare itself.
     */
    public ShareHelper(FragmentActivity activity) {
        this.activity = activity;
        activity.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                releaseShare();
            }
        });
    }

    public interface ShareCallback {

        /**
         * 分享开始的回调
         * @param platform 平台类型
         */
        void onStart2(SHARE_MEDIA platform);

        /**
         * 分享成功的回调
         * @param platform 平台类型
         */
        void onResult2(SHARE_MEDIA platform);

        /**
         * 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        void onError2(SHARE_MEDIA platform, Throwable t);

        /**
         * 分享取消的回调
         * @param platform 平台类型
         */
        void onCancel2(SHARE_MEDIA platform);
    }


    public void setShareCallback(ShareCallback shareCallback) {
        this.callback = shareCallback;
    }
    /**
     * Returns early on null shareInfo or a released activity. Otherwise the thumbnail is chosen on
     * a computation thread and the share is fired on the main thread, because ShareAction works
     * with the activity.
     */
    public void shareWebLink(final SHARE_MEDIA platform, final QueenShareInfo shareInfo) {
        if (shareInfo == null) {
            return;
        }
        if (activity == null) {
            return;
        }

        // Kept so releaseShare can stop the icon load if the activity is destroyed mid-flight.
        subscription = UserInfoLoader.loadUserInfo()
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<UserInfoEntity, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(UserInfoEntity userInfoEntity) {
                        return resolveIcon(userInfoEntity);
                    }

                    public Observable<Bitmap> resolveIcon(UserInfoEntity userInfoEntity) {
                        // A null bitmap is passed on here, so the share still goes out with the
                        // bundled default thumbnail.
                        if (userInfoEntity == null) {
                            return Observable.just(null);
                        }

                        // An empty shareInfo.icon falls back to the user's portrait, so a link
                        // without its own icon shows the sharer's avatar.
                        if (TextUtils.isEmpty(shareInfo.icon)) {
                            return BitmapObservables.loadBitmap(Uri.parse(userInfoEntity.portrait));
                        }
                        return BitmapObservables.loadBitmap(Uri.parse(shareInfo.icon));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        shareWithBitmap(bitmap);
                    }

                    public void shareWithBitmap(Bitmap bitmap) {
                        ShareAction shareAction = new ShareAction(activity)
                                .setPlatform(platform)
                                .withText(shareInfo.title)
                                .setCallback(shareListener);
                        // Without a URL the share is text only; with one, the title and
                        // description go on a web card as well.
                        if (!TextUtils.isEmpty(shareInfo.url)) {
                            UMWeb web = new UMWeb(shareInfo.url);
                            web.setTitle(shareInfo.title);
                            web.setDescription(shareInfo.content);
                            // A recycled bitmap cannot be drawn, so it gets the same default icon
                            // as a missing one.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                web.setThumb(new UMImage(activity, bitmap));
                            } else {
                                web.setThumb(new UMImage(activity, R.drawable.share_with_icon));
                            }
                            shareAction.withMedia(web);
                        }
                        shareAction.share();
                    }
                }).subscribe(new DefaultSubscriber("shareCommon : " + JsonUtils.toJson(shareInfo)));
    }

    /**
     * Shares a ready bitmap with the text from shareInfo.content, or the app name when content is
     * empty. A null bitmap or null shareInfo means nothing is shared.
     */
    public void shareBitmapImage(final SHARE_MEDIA platform, final Bitmap imageUrl, final QueenShareInfo shareInfo) {

        if (imageUrl == null || shareInfo == null) {
            return;
        }
        if (activity == null) {
            return;
        }

        String text = AppUtils.getString(R.string.app_name);
        if (! TextUtils.isEmpty(shareInfo.content)) {
            text = shareInfo.content;
        }
        UMImage image = new UMImage(activity, imageUrl);

        // The image also serves as its own thumbnail.
        image.setThumb(image);
        if (platform == SHARE_MEDIA.SINA) {
            new ShareAction(activity)
                    .setPlatform(platform)
                    .withText(text)
                    .withMedia(image)
                    .setCallback(shareListener)
                    .share();
        } else {
            new ShareAction(activity)
                    .setPlatform(platform)
                    .withText(text)
                    .withMedia(image)
                    .setCallback(shareListener)
                    .share();
        }
    }

    /**
     * Same flow as shareBitmapImage, except that UMImage gets the image as a string.
     */
    public void shareStringImage(final SHARE_MEDIA platform, final String imageUrl, final QueenShareInfo shareInfo) {

        if (imageUrl == null || shareInfo == null) {
            return;
        }
        if (activity == null) {
            return;
        }

        String text = AppUtils.getString(R.string.app_name);
        if (! TextUtils.isEmpty(shareInfo.content)) {
            text = shareInfo.content;
        }
        UMImage image = new UMImage(activity, imageUrl);

        image.setThumb(image);
        if (platform == SHARE_MEDIA.SINA) {
            new ShareAction(activity)
                    .setPlatform(platform)
                    .withText(text)
                    .withMedia(image)
                    .setCallback(shareListener)
                    .share();
        } else {
            new ShareAction(activity)
                    .setPlatform(platform)
                    .withText(text)
                    .withMedia(image)
                    .setCallback(shareListener)
                    .share();
        }
    }

    /**
     * Releases Umeng resources for the activity, cancels any pending web-link chain, then drops
     * the activity so later share calls return early. A second call does nothing beyond the
     * unsubscribe.
     */
    public void releaseShare() {
        if (activity != null) {
            UMShareAPI.get(activity).release();
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
        activity = null;
    }

}
