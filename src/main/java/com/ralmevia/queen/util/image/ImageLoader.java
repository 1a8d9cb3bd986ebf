/*
 * Loads images from a URL or from a local file path, downsamples them to a target size, blurs them
 * and shows them in a drawee view. Both loadIntoView variants build an RxJava chain with the same
 * stages: measure the view on the main thread, decode on a background scheduler through
 * downloadSampled or decodeSampledFile, drop failed decodes, blur the bitmap in place with
 * BlurHelper, and set it on the view back on the main thread. The sampling helpers choose a
 * power-of-two inSampleSize so that both decoded dimensions fit within the target, while
 * downloadBitmap decodes at full size. Failures are printed and become either a null result or an
 * onError call; they are not thrown.
 */
package com.ralmevia.queen.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imageutils.BitmapUtil;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.ValueHolder;
import com.quavatro.ingkee.base.utils.io.IoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;


public class ImageLoader {

    private static final String TAG = "d";

    /**
     * The returned Subscription can be unsubscribed to stop the result from reaching the view.
     */
    public static Subscription loadIntoView(final SimpleDraweeView view, final String url, final int blurRadius) {

        // These holders carry the target size from the main-thread measuring step to the
        // background decoding step. The decoding step reads them only after the measuring step has
        // run, because both stages handle the same single item in order.
        final ValueHolder<Integer> widthHolder = ValueHolder.of(null);
        final ValueHolder<Integer> heightHolder = ValueHolder.of(null);
        return Observable.just(url)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1() {
                    public void call(Object url) {
                        measure((String) url);
                    }

                    public void measure(String url) {
                        // The target is a quarter of the view's size. For example, a 1080x600 view
                        // gives a target of 270x150. If the view has not been laid out yet, the
                        // display width is used instead, so on a 720-pixel-wide screen the target
                        // becomes 180x180; the height fallback also reads widthPixels.
                        widthHolder.set((view.getWidth() > 0 ? view.getWidth() : AppUtils.getDisplayMetrics().widthPixels) / 4);
                        heightHolder.set((view.getHeight() > 0 ? view.getHeight() : AppUtils.getDisplayMetrics().widthPixels) / 4);
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new Func1() {
                    public Object call(Object url) {
                        return decode((String) url);
                    }

                    public Bitmap decode(String url) {
                        // Passing true lets decodeSampledStream close the connection stream
                        // itself; downloadSampled closes it again in its finally block.
                        return downloadSampled(url, true, new Pair<Integer, Integer>(widthHolder.get(), heightHolder.get()));
                    }
                })
                .filter(new Func1() {
                    // A download or decode failure produces null, and this filter removes it, so
                    // the view is left unchanged and the stream completes without an error.
                    public Object call(Object bitmap) {
                        return Boolean.valueOf(isNotNull((Bitmap) bitmap));
                    }

                    public Boolean isNotNull(Bitmap bitmap) {
                        return bitmap != null;
                    }
                })
                .doOnNext(new Action1() {
                    public void call(Object bitmap) {
                        blur((Bitmap) bitmap);
                    }

                    public void blur(Bitmap bitmap) {
                        // The blur runs on the computation thread and writes into the decoded
                        // bitmap itself; a RenderScript exception thrown here reaches onError.
                        BlurHelper.blurBitmap(AppUtils.getAppContext(), bitmap, blurRadius);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1() {
                    public void call(Object bitmap) {
                        display((Bitmap) bitmap);
                    }

                    public void display(Bitmap bitmap) {
                        // Setting the bitmap directly on the view bypasses the Fresco pipeline, so
                        // the bitmap is displayed with CENTER_CROP.
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        view.setImageBitmap(bitmap);
                    }
                })
                .subscribe(new Subscriber<Bitmap>() {
                    public void onCompleted() {

                    }

                    // Errors are only printed, with no retry and no fallback image.
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    public void onNext(Bitmap bitmap) {
                        ignore(bitmap);
                    }

                    public void ignore(Bitmap bitmap) {
                    }
                });
    }

    /**
     * Sets the read buffer size; decodeSampledStream allocates its own array of this length per
     * call.
     */
    private static final int BUFFER_SIZE = 2048;

    @Nullable
    public static Bitmap decodeSampledStream(InputStream input, boolean closeable, Pair<Integer, Integer> size) {
        // The whole stream is buffered in memory before any decoding; 32 KB is only the initial
        // capacity, and the buffer grows as needed.
        ByteArrayOutputStream os = new ByteArrayOutputStream(32 * 1024);
        byte[] bytes;
        try {
            int n;
            byte[] buf = new byte[BUFFER_SIZE];
            while ((n = input.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            os.flush();
            // A read failure returns null, but the finally block still runs first, closing the
            // input when closeable is true and always closing the buffer.
            bytes = os.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (closeable) {
                IoUtil.closeQuietly(input);
            }
            IoUtil.closeQuietly(os);
        }

        if (bytes == null) {
            return null;
        }

        // Only the header is parsed to obtain the dimensions; a null result means the bytes are
        // not a recognised image, and the method returns null.
        Pair<Integer, Integer> dimensions = BitmapUtil.decodeDimensions(bytes);
        if (dimensions == null) {
            return null;
        }

        int inSampleSize = 1;
        // The sample size doubles until both scaled sides fit. For a 2000x1000 image and a 270x150
        // target, the sizes 1, 2 and 4 are rejected and 8 is chosen, giving a 250x125 decode.
        while (dimensions.first / inSampleSize > size.first || dimensions.second / inSampleSize > size.second) {
            inSampleSize <<= 1;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inSampleSize = inSampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap downloadSampled(String url, boolean closeable, Pair<Integer, Integer> size) {

        Bitmap bitmap = null;

        InputStream is = null;
        HttpURLConnection conn = null;

        try {
            URL imgUrl = new URL(url);
            conn = (HttpURLConnection) imgUrl.openConnection();
            conn.connect();
            is = conn.getInputStream();
            // The stream is closed in the finally block no matter what closeable says, and the
            // connection is always disconnected.
            bitmap = decodeSampledStream(is, closeable, size);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return bitmap;
    }

    /**
     * Decodes the image at its full resolution with no sampling and returns null if the URL is
     * malformed, the connection fails or the data cannot be decoded.
     */
    public static Bitmap downloadBitmap(String url) {

        Bitmap bitmap = null;

        InputStream is = null;
        HttpURLConnection conn = null;

        try {
            URL imgUrl = new URL(url);
            conn = (HttpURLConnection) imgUrl.openConnection();
            conn.connect();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return bitmap;
    }

    public static Bitmap decodeSampledFile(String path, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this first pass only fills outWidth and outHeight and
        // allocates no pixels.
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        // Raw height and width of image
        final int photoW = options.outWidth;
        final int photoH = options.outHeight;
        // Determine how much to scale down the image
        int scaleFactor = 1;

        // For example, a 4000x3000 photo with a 200x200 target gives 250x187 at a factor of 16,
        // which is still too wide, so 32 is chosen and yields about 125x93.
        while (photoH / scaleFactor > height || photoW / scaleFactor > width) {
            scaleFactor *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = scaleFactor;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The file is decoded a second time, now allocating pixels at the reduced size; this
        // decode returns null if the file cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }

    /**
     * The url argument is used as a local file path for decodeSampledFile, and decoding runs on
     * the IO scheduler. The other stages match loadIntoView.
     */
    public static Subscription loadIntoViewIo(final SimpleDraweeView view, final String url, final int blurRadius) {

        final ValueHolder<Integer> widthHolder = ValueHolder.of(null);
        final ValueHolder<Integer> heightHolder = ValueHolder.of(null);
        return Observable.just(url)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1() {
                    public void call(Object url) {
                        measure((String) url);
                    }

                    public void measure(String url) {
                        // An unmeasured view falls back to a fixed target of 200 on that side
                        // instead of using the display size; otherwise the target is a quarter of
                        // the view's size.
                        widthHolder.set(view.getWidth() > 0 ? (view.getWidth() / 4) : 200);
                        heightHolder.set(view.getHeight() > 0 ? (view.getHeight() / 4) : 200);
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1() {
                    public Object call(Object url) {
                        return decode((String) url);
                    }

                    public Bitmap decode(String url) {
                        return decodeSampledFile(url, widthHolder.get(), heightHolder.get());
                    }
                })
                .filter(new Func1() {
                    public Object call(Object bitmap) {
                        return Boolean.valueOf(isNotNull((Bitmap) bitmap));
                    }

                    public Boolean isNotNull(Bitmap bitmap) {
                        return bitmap != null;
                    }
                })
                .doOnNext(new Action1() {
                    public void call(Object bitmap) {
                        blur((Bitmap) bitmap);
                    }

                    public void blur(Bitmap bitmap) {
                        // The blur runs on the IO thread and changes the decoded bitmap in place
                        // before it is shown.
                        BlurHelper.blurBitmap(AppUtils.getAppContext(), bitmap, blurRadius);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1() {
                    public void call(Object bitmap) {
                        display((Bitmap) bitmap);
                    }

                    public void display(Bitmap bitmap) {
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        view.setImageBitmap(bitmap);
                    }
                })
                .subscribe(new Subscriber<Bitmap>() {
                    public void onCompleted() {

                    }

                    // Failures from decoding, blurring or display end the chain here and are only
                    // printed.
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    public void onNext(Bitmap bitmap) {
                        ignore(bitmap);
                    }

                    public void ignore(Bitmap bitmap) {
                    }
                });
    }

}
