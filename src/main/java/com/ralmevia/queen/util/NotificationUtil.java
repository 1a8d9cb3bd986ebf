/*
 * Picks the settings intent that fits the running Android version and starts it from the context
 * that AppUtils provides.
 */
package com.ralmevia.queen.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.quavatro.ingkee.base.utils.AppUtils;

/**
 * Opens the system page of the app's notification settings.
 */
public class NotificationUtil {

    public static void openNotificationSetting() {
        Intent intent;
        // Android 8 (O) and later have a page for one app's notification settings; older versions
        // open the app details page, addressed by a package uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, AppUtils.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", AppUtils.getPackageName(), null));
        }
        // AppUtils.getContext() need not be an Activity, and starting an activity from a
        // non-activity context needs the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils.getContext().startActivity(intent);
    }
}
