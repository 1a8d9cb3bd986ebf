package com.quavatro.ingkee.base.utils.android;

import android.util.TypedValue;

import com.quavatro.ingkee.base.utils.AppUtils;

/**
 * Display units converted to pixels with the app's display metrics.
 */
public enum AndroidUnit {
    DP(TypedValue.COMPLEX_UNIT_DIP);

    private final int unit;

    AndroidUnit(int unit) {
        this.unit = unit;
    }

    /**
     * Scales by the display density, e.g. 16 dp on a density-2.0 screen gives 32 px.
     */
    public float toPx(float value) {
        return TypedValue.applyDimension(unit, value, AppUtils.getDisplayMetrics());
    }
}
