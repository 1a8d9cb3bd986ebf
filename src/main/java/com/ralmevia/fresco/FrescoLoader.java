/*
 * Points SimpleDraweeViews at images. All loadImage overloads lead to the five-argument form. That
 * form turns the string into a Uri, builds an ImageRequest with the caller's cache choice and
 * installs a new controller. loadResource sets a resource Uri directly.
 */
package com.ralmevia.fresco;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.common.util.UriUtil;

import java.io.File;

/**
 * Loads images into SimpleDraweeViews through Fresco: URLs, local file paths and resources.
 */
public class FrescoLoader {

    private FrescoLoader() {
    }

    public static void loadImage(SimpleDraweeView view, String url, ImageRequest.CacheChoice cacheChoice) {
        loadImage(view, url, cacheChoice, false, null);
    }

    public static void loadImage(SimpleDraweeView view, String url, ImageRequest.CacheChoice cacheChoice,
                                 ControllerListener<ImageInfo> listener) {
        loadImage(view, url, cacheChoice, false, listener);
    }

    public static void loadImage(SimpleDraweeView view, String url, ImageRequest.CacheChoice cacheChoice,
                                 boolean autoPlayAnimations, ControllerListener<ImageInfo> listener) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // An empty URL clears the view rather than leaving an earlier image in place.
            view.setImageURI((Uri) null);
            return;
        }
        // Strings starting with "/" are local paths, so "/sdcard/a.jpg" becomes a file Uri;
        // anything else, such as an http URL or a res Uri, is parsed as it is.
        Uri uri = url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setCacheChoice(cacheChoice)
                .build();
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .setAutoPlayAnimations(autoPlayAnimations)
                .setControllerListener(listener)
                .build());
    }

    public static void loadResource(SimpleDraweeView view, int resId) {
        if (view == null) {
            return;
        }
        view.setImageURI(UriUtil.getUriForResourceId(resId));
    }
}
