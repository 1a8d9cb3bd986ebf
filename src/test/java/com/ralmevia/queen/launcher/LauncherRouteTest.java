package com.ralmevia.queen.launcher;

import android.app.Application;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S1 launcher half: routes by login state once permissions are held; a refusal shows the "去允许" dialog. */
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

    @Test
    public void routesToLoginOrMainByLoginState() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
        QueenLauncherActivity launcher = launch();
        assertEquals(LoginActivity.class.getName(), next(launcher));
        assertTrue(launcher.isFinishing());

        LoginTestSupport.signIn(10500);
        assertEquals(MainActivity.class.getName(), next(launch()));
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
        assertEquals("去允许", ((TextView) dialog.findViewById(R.id.h9_dialog_confirm)).getText().toString());
    }
}
