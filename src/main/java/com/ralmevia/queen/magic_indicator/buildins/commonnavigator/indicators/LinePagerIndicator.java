/*
 * Draws one rounded bar along the bottom edge, placed between the title of the current page and
 * the next one according to the scroll offset. The left and right ends move with separate
 * interpolators, so the bar can stretch and shrink during a swipe. Titles arrive through
 * onPositionDataProvide, and without them nothing is placed. The mode decides whether the bar
 * spans the whole title, the title minus its padding, or a fixed width centred on it.
 */
package com.ralmevia.queen.magic_indicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.ralmevia.queen.magic_indicator.buildins.commonnavigator.navigator.PagerIndicator;

import java.util.Arrays;
import java.util.List;

/**
 * A rounded line under the selected title that slides while the pager scrolls.
 */
public class LinePagerIndicator extends View implements PagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    /**
     * Any value other than MODE_WRAP_CONTENT or MODE_EXACTLY behaves like MODE_MATCH_EDGE.
     */
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private List<Integer> colors;
    private List<View> titleViews;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        // The defaults are 3 dp tall and 10 dp wide, which at density 2 means 6 and 20 pixels.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // lineRect stays empty until the first scroll or selection, so nothing shows before then.
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleViews == null || titleViews.isEmpty()) {
            return;
        }
        if (colors != null && !colors.isEmpty()) {
            // The colour cycles by page: with three colours, page 4 uses colors[1].
            paint.setColor(colors.get(Math.abs(position) % colors.size()));
        }
        // Both indexes are clamped, so on the last page current and next are the same title and
        // the bar stays put.
        View current = titleViews.get(Math.min(titleViews.size() - 1, Math.max(0, position)));
        View next = titleViews.get(Math.min(titleViews.size() - 1, Math.max(0, position + 1)));
        float[] c = edges(current);
        float[] n = edges(next);
        // Example: with current spanning 0 to 100, next spanning 100 to 220 and an offset of 0.5
        // under linear interpolators, the bar runs from 50 to 160.
        float left = c[0] + (n[0] - c[0]) * startInterpolator.getInterpolation(positionOffset);
        float right = c[1] + (n[1] - c[1]) * endInterpolator.getInterpolation(positionOffset);
        // The bar sits on the bottom of this view and is lineHeight pixels tall.
        lineRect.set(left, getHeight() - lineHeight, right, getHeight());
        invalidate();
    }

    private float[] edges(View title) {
        float left = title.getLeft();
        float right = title.getRight();
        if (mode == MODE_EXACTLY) {
            float center = (left + right) / 2;
            // Title width is ignored here: a title spanning 100 to 200 with lineWidth 20 gives 140
            // to 160.
            return new float[]{center - lineWidth / 2, center + lineWidth / 2};
        }
        if (mode == MODE_WRAP_CONTENT) {
            left += title.getPaddingLeft();
            right -= title.getPaddingRight();
        }
        return new float[]{left, right};
    }

    @Override
    public void onPageSelected(int position) {
        // A selection places the bar at offset zero, right under that title.
        onPageScrolled(position, 0f, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        this.titleViews = titleViews;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        // With no colours given, paint colour 0 is fully transparent, so the bar is invisible.
        paint.setColor(colors.length > 0 ? colors[0] : 0);
    }
}
