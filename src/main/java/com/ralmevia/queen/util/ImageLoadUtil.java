/*
 * Loads remote images into SimpleDraweeView instances through FrescoLoader. The URL is first
 * rewritten by PreProcessImageURL to a size bucket or to the original image. When no URL is given,
 * most methods instead point the view at a local resource URI built from an id. The size constants
 * are the bucket dimensions passed to that rewrite.
 */
package com.ralmevia.queen.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralmevia.common.util.PreProcessImageURL;
import com.ralmevia.fresco.FrescoLoader;
import com.quavatro.ingkee.base.utils.android.AndroidUnit;
import com.quavatro.ingkee.base.utils.log.AppLogger;

public class ImageLoadUtil {
    public static final int SMALL_SIZE = 150;
    public static final int MEDIUM_SIZE = 300;
    public static final int BIG_PIC_WIDTH = 720;
    public static final int BIG_PIC_HEIGHT = 1280;
    public static final int BANNER_WIDTH = 360;
    public static final int BANNER_HEIGHT = 640;

    public static void loadThumbnail(String url, SimpleDraweeView pic, int resid) {
        if (TextUtils.isEmpty(url)) {
            // An empty URL shows the given resource, with no check that the id is valid.
            pic.setImageURI(Uri.parse("res://com.inke.trivia/" + resid));
        } else {
            url = PreProcessImageURL.scaleImage(url, SMALL_SIZE, SMALL_SIZE);
            FrescoLoader.loadImage(pic, url, ImageRequest.CacheChoice.DEFAULT);
        }
    }

    public static void loadMediumPic(String url, SimpleDraweeView pic, int resid) {
        if (TextUtils.isEmpty(url)) {
            pic.setImageURI(Uri.parse("res://com.inke.trivia/" + resid));
        } else {
            url = PreProcessImageURL.scaleImage(url, MEDIUM_SIZE, MEDIUM_SIZE);
            FrescoLoader.loadImage(pic, url, ImageRequest.CacheChoice.DEFAULT);
        }
    }

    public static void loadPortraitPic(String uri, SimpleDraweeView pic) {
        // No empty-URL fallback here; the URI goes straight to the rewrite.
        String url = PreProcessImageURL.scaleImage(uri, ImageLoadUtil.BANNER_WIDTH, ImageLoadUtil.BANNER_HEIGHT);
        FrescoLoader.loadImage(pic, url, ImageRequest.CacheChoice.DEFAULT);
    }

    public static void loadBigPic(String url, SimpleDraweeView pic, int defaultResId, ControllerListener<ImageInfo> listener) {
        // The resource fallback applies only when the URL is empty and the id is non-zero. With id
        // 0, as loadBigPicDefault passes, an empty URL still goes on to the rewrite and loader.
        if (TextUtils.isEmpty(url) && defaultResId != 0) {
            pic.setImageURI(Uri.parse("res://com.inke.trivia/" + defaultResId));
            return;
        }
        AppLogger.log(false, "loadBigPic:origin:" + url, new Object[0]);
        url = PreProcessImageURL.scaleImage(url, ImageLoadUtil.BIG_PIC_WIDTH, ImageLoadUtil.BIG_PIC_HEIGHT);
        AppLogger.log(false, "loadBigPic:PreProcessImageURL:" + url, new Object[0]);
        FrescoLoader.loadImage(pic, url, ImageRequest.CacheChoice.DEFAULT, listener);
    }

    public static void loadBigPicDefault(String pic_url, SimpleDraweeView pic) {
        ImageLoadUtil.loadBigPic(pic_url, pic, 0, null);
    }

    public static void loadBannerPic(String url, SimpleDraweeView pic, int res_id, int width, int height) {
        if (pic == null) {
            return;
        }
        Uri uri;
        if (!TextUtils.isEmpty(url)) {
            // A URL with a non-positive width or height throws instead of loading, so callers must
            // supply a real size.
            if (width <= 0 || height <= 0) {
                throw new RuntimeException("loadBannerPic both width and height should not be negative or zero");
            }
            url = PreProcessImageURL.scaleImage(url, width, height);
            FrescoLoader.loadImage(pic, url, ImageRequest.CacheChoice.DEFAULT);
        } else if (res_id > 0) {
            uri = Uri.parse("res://com.inke.trivia/" + res_id);
            pic.setImageURI(uri);
        }
    }

    public static void loadBannerPicDp(String url, SimpleDraweeView pic, int res_id, int dp_width, int dp_height) {
        // Adding 0.5 before truncating rounds to the nearest pixel, so 52.5 px becomes 53.
        int width = (int) (AndroidUnit.DP.toPx(dp_width) + 0.5f);
        int height = (int) (AndroidUnit.DP.toPx(dp_height) + 0.5f);
        loadBannerPic(url, pic, res_id, width, height);
    }

    public static void loadOriginalPic(String url, SimpleDraweeView pic, int res_id) {
        Uri uri;
        if (!TextUtils.isEmpty(url)) {
            // Requests the unscaled image rather than a size bucket. Unlike loadBannerPic, there
            // is no null check on the view.
            url = PreProcessImageURL.originImage(url);
            FrescoLoader.loadImage(pic, url, ImageRequest.CacheChoice.DEFAULT);
        } else if (res_id > 0) {
            uri = Uri.parse("res://com.inke.trivia/" + res_id);
            pic.setImageURI(uri);
        }
    }

    public static void loadOriginalPicDefault(String url, SimpleDraweeView pic) {
        loadOriginalPic(url, pic, 0);
    }

    public static void loadPicWithListener(String pic_url, SimpleDraweeView pic, ControllerListener<ImageInfo> listener) {
        // The URL is passed through without any rewrite.
        FrescoLoader.loadImage(pic, pic_url, ImageRequest.CacheChoice.DEFAULT, true, listener);
    }

}
