/*
 * Holds permission groups and helpers around runtime checks: filterDeniedPermissions narrows a
 * group to what is still missing, the get*Tip methods build a prompt that names a permission only
 * while it is missing, and openAppSettings sends the user to this app's system settings page.
 */
package com.ralmevia.queen.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.ralmevia.queen.R;
import com.quavatro.ingkee.base.utils.permission.InkePermission;
import com.quavatro.ingkee.base.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * STORAGE_PERMISSION and EXTERNAL_STORAGE_PERMISSION hold the same single write-storage
     * permission.
     */
    public static String[] STORAGE_PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static String[] EXTERNAL_STORAGE_PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static String[] AUDIO_PERMISSION = {Manifest.permission.RECORD_AUDIO};
    public static String[] CAMERA_PERMISSION = {Manifest.permission.CAMERA};
    public static String[] LOCATION_PERMISSION = {Manifest.permission.ACCESS_COARSE_LOCATION};
    public static String[] CONTACTS_PERMISSION = {Manifest.permission.READ_CONTACTS};
    public static String[] CAMERA_STORAGE_PERMISSIONS = {Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Below API 23 this returns null, while on 23 and above it returns an array of the missing
     * permissions in input order, empty when all are granted, so callers must handle null and
     * empty as different cases.
     */
    public static String[] filterDeniedPermissions(Context context, String[] permissions){
        if(!isMarshmallowOrAbove()){return null;}
        List<String> ungranted = new ArrayList<>();
        for (int i = 0; i< permissions.length; i ++) {
            if(!InkePermission.hasPermission(permissions[i])) {
                ungranted.add(permissions[i]);
            }
        }
        String[] results = ungranted.toArray(new String[ungranted.size()]);
        for (int i = 0; i < results.length; i++) {
        }
        return results;
    }

    public static void onRationaleRequired(Activity activity, String permission, String tip, boolean swtich) {

    }

    public static String getRecordAudioTip(Context context){
        // The prompt is the resource prefix, then the recording-permission phrase only if audio is
        // not yet granted, then the closing "please allow" text.
        String recordAudioTips = AppUtils.getString(R.string.apply_for_permission);
        if(!InkePermission.hasPermission(AUDIO_PERMISSION[0])){
            recordAudioTips += "录音权限，";
        }
        recordAudioTips += "请允许";
        return recordAudioTips;
    }

    public static String getCameraTip(Context context){
        // Built the same way as getRecordAudioTip, but it checks only the camera permission.
        String openCameraTips = AppUtils.getString(R.string.apply_for_permission);
        if(!InkePermission.hasPermission(CAMERA_PERMISSION[0])){
            openCameraTips += "相机权限，";
        }
        openCameraTips += "请允许";
        return openCameraTips;
    }

    public static String getStorageTip(){
        String openStorageTips = AppUtils.getString(R.string.apply_for_permission);
        if(!InkePermission.hasPermission(STORAGE_PERMISSION[0])){
            openStorageTips += "存储空间权限，";
        }
        openStorageTips += "请允许";
        return openStorageTips;
    }

    public static void openAppSettings(Activity activity) {
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package: URI scopes the application details screen to this app's own package.
        localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(localIntent);
    }

    public static boolean isMarshmallowOrAbove(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAndroidMOrHigher() {
        // Same test as isMarshmallowOrAbove, written with the raw API level 23.
        return Build.VERSION.SDK_INT >= 23;
    }
}
