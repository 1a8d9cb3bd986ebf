/*
 * Draws a dashed 4 dp bar along the top edge with two overlaid progress levels: a light grey
 * full-width track, then a dark secondary fill, then a primary-coloured main fill. Each is drawn
 * over the previous one to a width proportional to its value over maxValue.
 */
package com.ralmevia.queen.topic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralmevia.queen.R;
import com.ralmevia.queen.util.DensityUtils;
import com.quavatro.ingkee.base.utils.AppUtils;

public class VoiceLineProgressView extends View {
    private float progress = 0;
    private float secondProgress = 0;
    private float maxValue = 100;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VoiceLineProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(DensityUtils.dpToPx(AppUtils.getAppContext(), 4));
        paint.setPathEffect(new DashPathEffect((new float[]{2, 3}), 0));//设置虚线
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        paint.setColor(getResources().getColor(R.color.light_grey));
        // The stroke is centred on y 0, so only half of it falls inside the view.
        canvas.drawLine(0, 0, getWidth(), 0, paint);

        paint.setColor(getResources().getColor(R.color.dark_black));
        // For example, a 300 px width, max 100 and value 40 give a 120 px fill.
        canvas.drawLine(0, 0, getWidth() * secondProgress / maxValue, 0, paint);

        paint.setColor(getResources().getColor(R.color.colorPrimary));
        canvas.drawLine(0, 0, getWidth() * progress / maxValue, 0, paint);
    }

    public void setMax(int max) {
        maxValue = max;
    }

    /**
     * Values above maxValue are clamped to it; setMax neither re-clamps nor redraws, so set the
     * max first.
     */
    public void setProfress(float pro) {
        progress = pro > maxValue ? maxValue : pro;
        invalidate();
    }

    public void setSecondProgress(float pro) {
        secondProgress = pro > maxValue ? maxValue : pro;
        invalidate();
    }

}
