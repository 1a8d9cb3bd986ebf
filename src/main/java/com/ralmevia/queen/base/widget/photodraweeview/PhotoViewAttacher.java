/*
 * Holds zoom state for a Fresco DraweeView: a scale matrix, three scale levels and the photo and
 * view tap listeners. getScale reads the matrix back, setScale replaces it and redraws the view,
 * and getDisplayRect maps the image bounds through it. The view is held only weakly, so the
 * methods that need it check for null.
 */
package com.ralmevia.queen.base.widget.photodraweeview;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

import java.lang.ref.WeakReference;

/**
 * Zoom state of a DraweeView: scale limits, the display matrix and the tap listeners.
 */
public class PhotoViewAttacher {
    /**
     * Weak, so holding this attacher does not keep the view from being collected; get can then
     * return null.
     */
    private final WeakReference<DraweeView<GenericDraweeHierarchy>> mDraweeView;
    private final Matrix mMatrix = new Matrix();
    /**
     * A reused buffer for getValues, so getScale allocates nothing.
     */
    private final float[] mMatrixValues = new float[9];
    /**
     * These scale levels are only returned by the getters; nothing here limits setScale to them.
     */
    private float mMinScale = 1.0f;
    private float mMidScale = 1.75f;
    private float mMaxScale = 3.0f;
    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;

    public PhotoViewAttacher(DraweeView<GenericDraweeHierarchy> draweeView) {
        mDraweeView = new WeakReference<>(draweeView);
    }

    public DraweeView<GenericDraweeHierarchy> getDraweeView() {
        return mDraweeView.get();
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return mPhotoTapListener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public OnViewTapListener getOnViewTapListener() {
        return mViewTapListener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public float getMinimumScale() {
        return mMinScale;
    }

    public float getMediumScale() {
        return mMidScale;
    }

    public float getMaximumScale() {
        return mMaxScale;
    }

    public float getScale() {
        mMatrix.getValues(mMatrixValues);
        // Reads only the x scale, which stands for both axes because setScale passes equal x and y
        // factors.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        // Replaces the whole matrix, so any earlier scale or offset is lost. Scale 2 at focus
        // (100, 50) keeps (100, 50) in place and moves (200, 50) to (300, 50).
        mMatrix.setScale(scale, scale, focalX, focalY);
        DraweeView<GenericDraweeHierarchy> draweeView = getDraweeView();
        if (draweeView != null) {
            draweeView.invalidate();
        }
    }

    public RectF getDisplayRect() {
        DraweeView<GenericDraweeHierarchy> draweeView = getDraweeView();
        if (draweeView == null) {
            return null;
        }
        RectF rect = new RectF();
        // The hierarchy writes the actual image's bounds into rect, and the matrix then maps them;
        // each call returns a new RectF.
        draweeView.getHierarchy().getActualImageBounds(rect);
        mMatrix.mapRect(rect);
        return rect;
    }
}
