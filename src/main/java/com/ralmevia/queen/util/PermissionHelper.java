/*
 * Lists the permissions the app asks for, filters a given set down to those not yet granted, and
 * supplies the refusal tip and a jump to the permission settings page.
 */
package com.ralmevia.queen.util;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.content.pm.PackageManager;

import com.ralmevia.queen.base.PermissionPageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions the app asks for at start and the text shown when they are refused.
 */
public class PermissionHelper {

    /**
     * The two permissions that the tip text from getPermissionTip refers to.
     */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] EXTRA_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Checks each permission in order and keeps those not granted, so the result keeps the input
     * order and is an empty array when all are granted or the input is empty.
     */
    public static String[] getDeniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    /**
     * Runtime permissions exist from Android 6.
     */
    public static boolean needExtraPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The tip is a fixed string in code rather than a resource, so it does not change with the
     * device language.
     */
    public static String getPermissionTip() {
        return "需要电话和存储权限才能正常使用，请在设置中允许";
    }

    public static void openPermissionSettings(Activity activity) {
        // A new PermissionPageUtils is built around the activity on every call.
        new PermissionPageUtils(activity).openPermissionSettings();
    }
}
