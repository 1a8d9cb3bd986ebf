/*
 * Turns confirmed single taps and double taps into actions on a shared PhotoViewAttacher. A single
 * tap on the displayed image goes to the photo tap listener with coordinates relative to the
 * image. Any other single tap goes to the view tap listener with raw view coordinates. A double
 * tap steps the zoom through the medium, maximum and minimum scales, centred on the tap point.
 */
package com.ralmevia.queen.base.widget.photodraweeview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

public class DoubleTapHandler implements GestureDetector.OnDoubleTapListener {
    /**
     * Set through the constructor or setAttacher; while it is null, both tap callbacks return
     * false.
     */
    protected PhotoViewAttacher attacher;

    public DoubleTapHandler(PhotoViewAttacher photoViewAttacher) {
        setAttacher(photoViewAttacher);
    }

    public void setAttacher(PhotoViewAttacher photoViewAttacher) {
        this.attacher = photoViewAttacher;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        PhotoViewAttacher photoViewAttacher = attacher;
        if (photoViewAttacher == null) {
            return false;
        }

        DraweeView<GenericDraweeHierarchy> draweeView = photoViewAttacher.getDraweeView();
        if (null == draweeView) {
            return false;
        }

        if (null != attacher.getOnPhotoTapListener()) {
            final RectF displayRect = attacher.getDisplayRect();

            if (null != displayRect) {
                final float x = e.getX(), y = e.getY();

                // Check to see if the user tapped on the photo
                if (displayRect.contains(x, y)) {

                    // Normalizes the tap to the displayed image, 0 at the left edge and 1 at the
                    // right: with left 100 and width 400, a tap at x 300 gives 0.5.
                    float xResult = (x - displayRect.left)
                        / displayRect.width();
                    float yResult = (y - displayRect.top)
                        / displayRect.height();

                    attacher.getOnPhotoTapListener().onPhotoTap(draweeView, xResult,
                        yResult);
                    return true;
                }
            }
        }
        // Reached when there is no photo tap listener, no display rect, or the tap fell outside
        // the image.
        if (attacher.getOnViewTapListener() != null) {
            attacher.getOnViewTapListener().onViewTap(draweeView, e.getX(), e.getY());

            return true;
        }

        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        PhotoViewAttacher photoViewAttacher = attacher;
        if (photoViewAttacher == null) {
            return false;
        }

        try {
            float scale = photoViewAttacher.getScale();
            float x = ev.getX();
            float y = ev.getY();

            // Cycles the zoom: with minimum 1, medium 1.75 and maximum 3, scale 1 goes to 1.75,
            // 1.75 goes to 3, and 3 or more goes back to 1.
            if (scale < attacher.getMediumScale()) {
                attacher.setScale(attacher.getMediumScale(), x, y, true);
            } else if (scale >= attacher.getMediumScale() && scale < attacher.getMaximumScale()) {
                attacher.setScale(attacher.getMaximumScale(), x, y, true);
            } else {
                attacher.setScale(attacher.getMinimumScale(), x, y, true);
            }
        } catch (Exception e) {
        }

        // The double tap is consumed even when a scale call threw inside the try block.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

}
