/*
 * Base activity that starts a location fix once coarse location permission is held, and otherwise
 * flags a permission-settings view for subclasses to show. Permission results are forwarded to
 * InkePermission, which calls back granted or denied: granted starts location and denied shows the
 * view. While the view is flagged, each resume rechecks the permission, so coming back with it
 * granted hides the view and starts location. A location failure retries once, and a success
 * restores that allowance.
 */
package com.ralmevia.queen;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.ralmevia.queen.base.BaseActivity;
import com.quavatro.ingkee.base.utils.permission.InkePermission;
import com.ralmevia.queen.location.LocationCallback;
import com.ralmevia.queen.location.LocationManager2;
import com.quavatro.ingkee.base.utils.log.AppLogger;

import java.util.List;

public class BaseLocationPermissionActivity extends BaseActivity implements InkePermission.PermissionCallbacks, LocationCallback {

    private static final String TAG = BaseLocationPermissionActivity.class.getSimpleName();

    /**
     * Set only through showPermissionSetView, which subclasses override to actually display the
     * view.
     */
    protected boolean permissionSetVisible = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean locationRetried = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (permissionSetVisible) {
            if (!InkePermission.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                showPermissionSetView(true);
            } else {
                showPermissionSetView(false);
                location();
            }
        }
    }

    public void location() {
        if (!InkePermission.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Delayed half a second on the main thread; onDestroy drops it if the activity is
            // destroyed first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPermissionSetView(true);
                }
            }, 500);
            return;
        }
        // Registered before starting, so the result reaches this activity; each result callback
        // unregisters it again.
        LocationManager2.getInstance().addListener(this);
        LocationManager2.getInstance().startLocation();
    }

    @Override
    public void locationSuccess() {
        AppLogger.info(true, "locationSuccess");
        locationRetried = false;
        LocationManager2.getInstance().removeListener(this);
    }

    @Override
    public void locationFail(final int errorCode) {
        AppLogger.info(true, "locationFail");
        LocationManager2.getInstance().removeListener(this);
        // Posted so that the retry or the view change runs on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any error code other than sampleCount retries location once, until a success
                // clears the retry.
                if (errorCode == LocationManager2.sampleCount) {
                    showPermissionSetView(true);
                } else if (!locationRetried) {
                    locationRetried = true;
                    location();
                }
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        location();
        AppLogger.info(true, TAG, "location_onPermissionsGranted");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        AppLogger.info(true, TAG, "location_onPermissionsDenied");
        showPermissionSetView(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        InkePermission.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    protected void showPermissionSetView(boolean show) {
        // Only records the state here.
        permissionSetVisible = show;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clears pending delayed view and retry runnables so none of them runs after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        LocationManager2.getInstance().removeListener(this);
    }
}
