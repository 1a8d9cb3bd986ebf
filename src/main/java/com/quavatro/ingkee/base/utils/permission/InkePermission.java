/*
 * Checks, requests and dispatches Android runtime permissions through static methods only.
 * hasPermission and hasPermissions query the application context from AppUtils. requestPermissions
 * sends the system dialog through an Activity or Fragment host. The host must then pass its
 * onRequestPermissionsResult arguments, with the objects to notify, into
 * onRequestPermissionsResult here, which splits the answer into granted and denied lists for every
 * receiver that implements PermissionCallbacks.
 */
package com.quavatro.ingkee.base.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.quavatro.ingkee.base.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: checks, requests, and dispatch of the results to PermissionCallbacks.
 */
public class InkePermission {

    /**
     * Implemented by screens that want the split result; a receiver that doesn't implement it is
     * skipped by onRequestPermissionsResult without error.
     */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private InkePermission() {
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(AppUtils.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission not granted; with no arguments the loop never runs and the
     * result is true.
     */
    public static boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the system for the permissions; the host's onRequestPermissionsResult gets the answer.
     * The rationale text is not shown by this class.
     */
    public static void requestPermissions(Context host, String rationale, int requestCode, String... permissions) {
        // Unwraps ContextWrapper layers (a themed wrapper, for example) until an Activity is
        // found, because only an Activity can show the request dialog.
        while (!(host instanceof Activity) && host instanceof ContextWrapper) {
            host = ((ContextWrapper) host).getBaseContext();
        }
        // If unwrapping ends on a non-Activity context such as the application context, nothing is
        // requested and no result will arrive.
        if (host instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) host, permissions, requestCode);
        }
    }

    public static void requestPermissions(Fragment host, String rationale, int requestCode, String... permissions) {
        host.requestPermissions(permissions, requestCode);
    }

    /**
     * grantResults is read at the same index as permissions, so the two arrays are expected to be
     * parallel and grantResults at least as long.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                // Each list is delivered only when non-empty; a request the user dismissed gives
                // empty arrays and therefore no callback at all. Every receiver gets the same two
                // list objects.
                if (!granted.isEmpty()) {
                    callbacks.onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    callbacks.onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
