/*
 * A custom view that draws three arcs clockwise from the top of one circle. They are a faint full
 * ring, a light gray arc for midProgress and a white arc for progress, each sized as a share of
 * max. The setters clamp their values and redraw the view.
 */
package com.ralmevia.queen.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress ring: a track, a middle mark (midProgress) and the progress arc, out of max.
 */
public class ArcProgress extends View {
    private float max = 100;
    private float progress;
    private float midProgress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setMax(float max) {
        // Zero or a negative max becomes 1, which keeps the divisions in onDraw away from zero.
        this.max = max <= 0 ? 1 : max;
        invalidate();
    }

    public void setProgress(float progress) {
        // Capped at the current max so the arc never passes a full turn; values stored before a
        // later, smaller max are not capped again.
        this.progress = Math.min(progress, max);
        invalidate();
    }

    public void setMidProgress(float midProgress) {
        this.midProgress = Math.min(midProgress, max);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        // Inset by half the stroke so the stroke stays inside the view. A 3 dp stroke at density 2
        // is 6 px wide, so the oval is inset by 3 px on each side.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(0x33FFFFFF);
        canvas.drawArc(oval, -90, 360, false, paint);
        paint.setColor(Color.LTGRAY);
        // The sweep is in degrees from the top (-90). A midProgress of 25 with a max of 100 gives
        // 90 degrees, a quarter turn.
        canvas.drawArc(oval, -90, 360 * midProgress / max, false, paint);
        paint.setColor(Color.WHITE);
        // Drawn last, so the white progress arc covers the mid arc where the two overlap.
        canvas.drawArc(oval, -90, 360 * progress / max, false, paint);
    }
}
