/*
 * Static helpers for a screen's status bar: its background colour, whether its icons are dark, and
 * its height in pixels. The colour and icon helpers check the running Android version and do
 * nothing on older releases.
 */
package com.ralmevia.queen.base.statusbar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Status bar colour and icon contrast of a screen.
 */
public class StatusBarUtils {

    public static void setColor(Activity activity, int color) {
        // setStatusBarColor exists from Lollipop on; the FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag
        // lets the window paint the bar in that colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * light = dark icons on a light bar.
     */
    public static void setLightStatusBar(boolean light, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // Reads the current flags and changes only the light-status-bar bit, so other system
            // UI flags are kept.
            int flags = decor.getSystemUiVisibility();
            flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform dimension by name; if it is not found, the id is 0 and the method
        // returns 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
