package com.ralmevia.queen.launcher;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.ralmevia.queen.MainActivity;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.dialog.DialogOneButton;
import com.ralmevia.queen.login.LoginTestSupport;
import com.ralmevia.queen.login.activity.LoginActivity;
import com.ralmevia.queen.util.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S1 launcher half: asks the required, then the extra permissions, routes by login state; a refusal shows the "去允许" dialog. */
@RunWith(RobolectricTestRunner.class)
public class LauncherRouteTest {

    private static QueenLauncherActivity launch() {
        QueenLauncherActivity launcher = Robolectric.buildActivity(QueenLauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    private static String next(QueenLauncherActivity launcher) {
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    /** Answers the launcher's last permission request as a user allowing it; returns what it asked. */
    private static String[] allow(QueenLauncherActivity launcher) {
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
        return request.requestedPermissions;
    }

    @Test
    public void routesToLoginOrMainByLoginStateAndAsksForTheExtraPermissions() {
        QueenLauncherActivity launcher = launch();
        assertArrayEquals(PermissionHelper.REQUIRED_PERMISSIONS, allow(launcher));
        assertEquals(LoginActivity.class.getName(), next(launcher));
        assertTrue(launcher.isFinishing());

        LoginTestSupport.signIn(10500);
        // the next start, with the required permissions held, asks for location and microphone
        launcher = launch();
        assertArrayEquals(PermissionHelper.EXTRA_PERMISSIONS, allow(launcher));
        assertEquals(MainActivity.class.getName(), next(launcher));
    }

    @Test
    public void deniedPermissionShowsAllowDialog() {
        QueenLauncherActivity launcher = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        DialogOneButton dialog = (DialogOneButton) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("去允许", ((TextView) dialog.findViewById(R.id.dialog_confirm)).getText().toString());
    }
}
