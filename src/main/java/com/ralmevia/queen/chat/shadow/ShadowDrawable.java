/*
 * Paints a filled rounded rectangle with a drop shadow described by a ShadowProperty. The
 * rectangle is inset on the sides the property selects, so the shadow has room inside the bounds.
 * onBoundsChange computes the inset rectangle whenever the size changes, and draw paints it twice
 * with the same Paint: once normally, then again with an SRC_OUT transfer mode. The Paint, radii
 * and offset are fixed at construction; only the fill color can change afterwards, through
 * setColor.
 */
package com.ralmevia.queen.chat.shadow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ShadowDrawable extends Drawable {
    
    private RectF bounds = new RectF();
    private int width;
    private int height;
    private Paint paint;
    private float radiusX;
    private float radiusY;
    private int shadowOffset;
    /**
     * SRC_OUT keeps source pixels only where the destination is empty (result = source × (1 −
     * destination alpha)), so the second pass in draw erases over what the first pass painted.
     */
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    private ShadowProperty shadowProperty;
    private RectF shadowRect;
	
	public ShadowDrawable(ShadowProperty shadowProperty,int paintColor,float radiusX,float radiusY){
		this.shadowProperty=shadowProperty;
		shadowOffset=this.shadowProperty.getShadowOffset();
		this.radiusX=radiusX;
		this.radiusY=radiusY;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(paintColor);
        // The shadow layer is attached to the Paint itself, so both passes in draw carry it.
        paint.setShadowLayer(shadowProperty.getShadowRadius(),shadowProperty.getShadowDx(),shadowProperty.getShadowDy(),shadowProperty.getShadowColor());
        shadowRect = new RectF();
	}
	

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Empty or inverted bounds are ignored, so the previous rectangle stays in use; before the
        // first valid size that rectangle is empty.
        if(bounds.right - bounds.left > 0 && bounds.bottom - bounds.top > 0) {
            this.bounds.left = bounds.left;
            this.bounds.right = bounds.right;
            this.bounds.top = bounds.top;
            this.bounds.bottom = bounds.bottom;
            width = (int) (this.bounds.right - this.bounds.left);
            height = (int) (this.bounds.bottom - this.bounds.top);
            
            // side flags: 0x1 left, 0x10 top, 0x100 right, 0x1000 bottom
            int shadowSide = shadowProperty.getShadowSide();
            // Example: side 0x1001 with offset 10 and size 200×100 sets left and bottom to 10, so
            // shadowRect becomes (10, 0, 200, 90).
            int leftShadow = (shadowSide & 0x1) == 0x1?shadowOffset:0;
            int topShadow = (shadowSide & 0x10) ==  0x10?shadowOffset:0;
            int rightShadow = (shadowSide & 0x100) == 0x100?shadowOffset:0;
            int bottomShadow = (shadowSide & 0x1000) == 0x1000?shadowOffset:0;
            
            // The rectangle is measured from (0, 0), using only width and height, not bounds.left
            // and bounds.top.
            shadowRect = new RectF(leftShadow,topShadow,width-rightShadow,height - bottomShadow);
            
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void draw(Canvas canvas) {
       // The mode is reset first because the previous draw left SRC_OUT set on the shared Paint.
       paint.setXfermode(null);
       canvas.drawRoundRect(shadowRect,radiusX,radiusY,paint);
       paint.setXfermode(xfermode);
       canvas.drawRoundRect(shadowRect,radiusX,radiusY,paint);
    }
    
    /**
     * Returns this for chaining; it does not call invalidateSelf, so the new color shows only on
     * the next draw.
     */
    public ShadowDrawable setColor(int color){
    	paint.setColor(color);
    	return this;
    }

}
