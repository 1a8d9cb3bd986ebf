/*
 * Drives BaseLocationPermissionActivity.location() in two ways. In the first, both location
 * permissions are granted and a GPS fix is simulated, and the test polls AccountKeys.locations
 * until the backend has recorded the reported coordinates. In the second, no permission is
 * granted, and the prompt flag turns on only after the main looper's clock advances.
 */
package com.ralmevia.queen;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ralmevia.stubserver.AccountKeys;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screen's location() reports a fix to the server; without the permission the prompt shows. */
@RunWith(RobolectricTestRunner.class)
public class LocationReportTest {

    @Test
    public void fixIsReportedWithUserLocReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Cleared so that the first map value read below can only come from this test's report.
        AccountKeys.locations.clear();

        BaseLocationPermissionActivity activity = Robolectric.buildActivity(BaseLocationPermissionActivity.class).setup().get();
        activity.location();

        JSONObject reported = null;
        // Polls for about five seconds (50 rounds of 100 ms), idling the main looper each round so
        // that callbacks the report posts back to the main thread can run.
        for (int i = 0; i < 50 && reported == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            reported = AccountKeys.locations.isEmpty() ? null : AccountKeys.locations.values().iterator().next();
            Thread.sleep(100);
        }
        assertNotNull(reported);
        assertEquals(31.23, reported.getDouble("latitude"), 1e-6);
        assertEquals(121.47, reported.getDouble("longitude"), 1e-6);
    }

    @Test
    public void withoutPermissionThePromptShows() {
        BaseLocationPermissionActivity activity = Robolectric.buildActivity(BaseLocationPermissionActivity.class).setup().get();
        activity.location();
        // Still false right after the call, so the prompt comes from a delayed main-thread task;
        // idleFor moves the looper clock 600 ms ahead and runs whatever falls due.
        assertFalse(activity.permissionSetVisible);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(activity.permissionSetVisible);
    }
}
