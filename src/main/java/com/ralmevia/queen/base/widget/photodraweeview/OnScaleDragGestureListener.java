/*
 * Callbacks for drag, fling, pinch-scale and scale-end gestures, each carrying the gesture's
 * offsets, speeds or focus point.
 */
package com.ralmevia.queen.base.widget.photodraweeview;

/**
 * 缩放、拖动手势回调
 */
public interface OnScaleDragGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

    void onScaleEnd();
}
