/*
 * Blurs images in two ways. loadBlurredUrl hands a URL to the Fresco pipeline with a blur
 * postprocessor, so the drawee view receives an already blurred image. blurBitmap blurs an
 * in-memory bitmap synchronously with a RenderScript intrinsic. loadBlurredUrl keeps the last URL
 * it applied in the view's tag, so repeated calls with the same URL do not start a new load.
 * blurBitmap overwrites the pixels of the bitmap it receives and returns that same object.
 */
package com.ralmevia.queen.util.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quavatro.ingkee.base.utils.text.StringUtils;

import static android.os.Build.VERSION_CODES.JELLY_BEAN_MR1;

public class BlurHelper {

    public static final int DEFAULT_BLUR_RADIUS = 5;

    public static void loadBlurredUrl(final SimpleDraweeView sdv, String url, ImageRequest.CacheChoice cacheChoice) {
        String oldUrl = "";
        Object tag = sdv.getTag();
        if (tag != null) {
            oldUrl = (String) tag;
        }
        // An empty URL returns before the tag or controller is touched, so the view keeps whatever
        // it already shows.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // Equal strings mean this URL was already requested for this view; for example, a tag of
        // "a.jpg" with a url of "a.jpg" returns here without a new request.
        if (url.compareTo(oldUrl) == 0) {
            return;
        }
        // The tag is updated before the request is even built, so a later call with the same URL
        // is skipped even if this load fails.
        sdv.setTag(url);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setCacheChoice(cacheChoice)
                .setPostprocessor(new BlurPostProcessor(DEFAULT_BLUR_RADIUS, sdv.getContext()))
                .build();

        // Passing the view's current controller lets Fresco reuse it rather than allocating a
        // fresh one for every new URL.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(sdv.getController())
                .build();

        sdv.setController(controller);
    }

    /**
     * A radius outside 1..25 falls back to 5: both 0 and 30 become 5, while 25 is kept. Any
     * RSRuntimeException propagates to the caller after the finally block has released the
     * RenderScript objects.
     */
    @TargetApi(JELLY_BEAN_MR1)
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {
        // Instantiate a new Renderscript
        RenderScript rs = null;
        // Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = null;
        // Create the Allocations (in/out) with the Renderscript
        Allocation allIn = null;
        Allocation allOut = null;
        if (radius <= 0 || radius > 25) {
            radius = DEFAULT_BLUR_RADIUS;
        }
        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            // The input allocation wraps the bitmap's pixels, and the output is created from the
            // same Type, so both share its dimensions and format.
            allIn = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            allOut = Allocation.createTyped(rs, allIn.getType());
            // Set the radius of the blur: 0 < radius <= 25
            blurScript =
                    ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            blurScript.setInput(allIn);
            blurScript.setRadius(radius);
            // Start the ScriptIntrinisicBlur
            blurScript.forEach(allOut);
            // Copy the blurred result back into the source bitmap
            allOut.copyTo(bitmap);
        } finally {
            // Each resource is null-checked because an exception can leave the later ones
            // uncreated; cleanup runs whether or not the blur succeeded.
            if (rs != null) {
                rs.destroy();
            }
            if (allIn != null) {
                allIn.destroy();
            }
            if (allOut != null) {
                allOut.destroy();
            }
            if (blurScript != null) {
                blurScript.destroy();
            }
        }

        return bitmap;
    }
}
