/*
 * Bitmap helpers for reading image dimensions, capturing a view, writing PNG files, decoding
 * resources and files, fetching images asynchronously through the Fresco pipeline, and scaling,
 * sampling or circle-cropping bitmaps. isValidBitmap guards the save and async paths. Failures are
 * mostly printed and turned into a null result or an early return rather than thrown.
 * saveBitmapFile also reports caught failures to the crash reporter and removes the partial file.
 */
package com.ralmevia.queen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil2 {
    /**
     * Passed as the caller context to every pipeline fetch made by loadBitmapAsync.
     */
    private static final String callerContext = "b";

    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated and the returned pair is width
        // then height.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static Bitmap captureView(View v) {
        Bitmap rBitmap;
        if (v == null) {
            return null;
        }
        try {
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache(true);
            // UNSPECIFIED specs let the view take whatever size it wants. Laying it out at the
            // origin with that size gives the drawing cache real dimensions even for a view that
            // was never attached.
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.buildDrawingCache();
            // The returned bitmap is the view's own drawing cache, so it remains tied to that view
            // rather than being an independent copy.
            rBitmap = v.getDrawingCache(true);
        } catch (Exception e) {
            e.printStackTrace();
            rBitmap = null;
        }
        if (rBitmap == null) {
            return null;
        } else {
            return rBitmap;
        }
    }

    public static void saveBitmap(String filePath, Bitmap bitmap) {
        if (!isValidBitmap(bitmap)) {
            return;
        }

        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);
        saveBitmapFile(file, bitmap);
    }

    /**
     * Synchronized on the class, so concurrent saves run one at a time. PNG is lossless, so the
     * quality of 100 has no effect on the output. Any failure while writing is posted to the crash
     * reporter and the possibly partial file is deleted.
     */
    public static synchronized void saveBitmapFile(File file, Bitmap bitmap) {
        if (!isValidBitmap(bitmap)) {
            return;
        }

        // An existing file is removed first so the new image replaces it entirely.
        if (file.exists()) {
            deleteFile(file);
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            deleteFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            deleteFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            deleteFile(file);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            deleteFile(file);
        }

    }

    private static void deleteFile(File file) {
        file.delete();
    }

    public static boolean isValidBitmap(Bitmap bitmap) {
        // A bitmap counts as usable only when it is non-null and not yet recycled.
        return bitmap != null && !"".equals(bitmap) && !bitmap.isRecycled();
    }

    /**
     * Receives the requested URL with either a copied bitmap or null when the fetch failed.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(String url, Bitmap bitmap);
    }

    public static Bitmap decodeResource(Context context, int resId) {
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A full 32-bit config is requested. A decode failure, including running out of memory, is
        // printed and yields null, and the finally block closes the stream in every case.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(resId);
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }


    public static void loadBitmapAsync(final String url, int expectedWidth, int expectedHeight, final BitmapCallback callback) {

        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        // Resizing is requested only when both dimensions are positive; otherwise the image is
        // decoded at its natural size.
        if (expectedWidth > 0 && expectedHeight > 0) {
            ResizeOptions resizeOptions = new ResizeOptions(expectedWidth, expectedHeight);
            imageRequestBuilder.setResizeOptions(resizeOptions);
        }

        ImageRequest imageRequest = imageRequestBuilder.
                setAutoRotateEnabled(true).
                setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH).
                setProgressiveRenderingEnabled(false).
                build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, callerContext);

        BaseBitmapDataSubscriber dataSubscriber = new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (callback == null) {
                    return;
                }
                if (isValidBitmap(bitmap)) {
                    // The pipeline's bitmap can be released once this method returns, so a copy
                    // with the same config and mutability is handed to the callback. An invalid
                    // bitmap produces no callback at all, not a null one.
                    Bitmap bitmap1 = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                    callback.onBitmapLoaded(url, bitmap1);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (callback == null) {
                    return;
                }
                // Failures are reported as a null bitmap for the same URL.
                callback.onBitmapLoaded(url, null);
            }
        };

        // Subscribing with the UI-thread immediate executor delivers both callbacks on the main
        // thread, running them immediately when already on it.
        dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance());
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = (float) reqWidth / width;
        float scaleHeight = (float) reqHeight / height;
        // The two factors are independent, so the aspect ratio may change. A 200x100 bitmap scaled
        // to 100x100 uses 0.5 horizontally and 1.0 vertically, and filtering is enabled for
        // smoother output.
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // A non-positive requested size, or an image already within both bounds, keeps the sample
        // size at 1.
        if (reqHeight <= 0 || reqWidth <= 0) {
            return inSampleSize;
        }

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                // The initial ratio comes from the shorter side. The loop then grows it until the
                // sampled pixel count is at most twice the requested area. For a 4000x3000 image
                // and a 1000x1000 request, the ratio is 3, and 12,000,000 / 9 is about 1,333,333,
                // under the cap of 2,000,000, so 3 is returned.
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    public static Bitmap cropToCircle(Bitmap source) {
        // The square is centered on the longer side. A 300x200 source gives size 200 with a
        // horizontal offset of 50 and a vertical offset of 0.
        final int size = Math.min(source.getWidth(), source.getHeight());
        final Bitmap squared =
                Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                        (source.getHeight() - size) / 2, size, size);
        if (squared != source) {
            // The source is recycled here when a new square was made. When the square is the
            // source itself, it is recycled after drawing instead, so the caller's source is
            // unusable once this returns.
            source.recycle();
        }

        final Bitmap circle = Bitmap.createBitmap(size, size, source.getConfig());
        final Canvas canvas = new Canvas(circle);
        final Paint paint = new Paint();
        final BitmapShader shader =
                new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        final float radius = size / 2f;
        // Drawing a circle of radius size/2 at the center with a clamped shader paints only the
        // inscribed disc; the corners stay transparent in the new bitmap.
        canvas.drawCircle(radius, radius, radius, paint);
        squared.recycle();
        return circle;
    }

    public static Bitmap loadBitmapFromPath(final String filePath) {
        // An empty or null path yields null without touching the file system.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        } else {
            return loadBitmapFromFile(new File(filePath));
        }
    }

    /**
     * 从文件中加载图片
     */
    public static Bitmap loadBitmapFromFile(final File file) {
        FileInputStream fileInputStream = null;
        Bitmap bitmap = null;
        try {
            // A missing file, an I/O error or running out of memory all yield null, and the stream
            // is closed in the finally block when it was opened.
            if (file.exists()) {
                fileInputStream = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(fileInputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
