package com.ralmevia.queen.util;

import android.content.Intent;
import android.provider.Settings;

import com.quavatro.ingkee.base.utils.AppUtils;

/**
 * Opens the system page of the app's notification settings.
 */
public class NotificationUtil {

    public static void openNotificationSetting() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, AppUtils.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils.getContext().startActivity(intent);
    }
}
