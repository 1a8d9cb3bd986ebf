/*
 * Drives QueenLauncherActivity's start-up by answering its runtime permission requests directly
 * through onRequestPermissionsResult, then reading which screen it started. The checked order is
 * the required permissions first, then the extra ones on a later start. A user who is not signed
 * in goes to LoginActivity, and a signed-in user goes to MainActivity. Refused extras still lead
 * to exactly one main screen. Refused required permissions show the dialog whose confirm button
 * leads to the settings; after that, resuming the launcher asks for the extras and goes on once.
 */
package com.ralmevia.queen.launcher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.ralmevia.queen.MainActivity;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.dialog.DialogOneButton;
import com.ralmevia.queen.login.LoginTestSupport;
import com.ralmevia.queen.login.activity.LoginActivity;
import com.ralmevia.queen.util.PermissionHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: asks the required, then the extra permissions, routes by login state; refusing phone or storage shows the "去允许" dialog, refusing location and microphone goes on. */
@RunWith(RobolectricTestRunner.class)
public class LauncherRouteTest {

    /**
     * Idling after setup lets posted work, including the permission request, run before the test
     * inspects the launcher.
     */
    private static QueenLauncherActivity launch() {
        QueenLauncherActivity launcher = Robolectric.buildActivity(QueenLauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    /**
     * This reads the next intent in the shadow's queue of started intents, and it throws if none
     * was started.
     */
    private static String next(QueenLauncherActivity launcher) {
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    /** Answers the launcher's last permission request as a user allowing it; returns what it asked. */
    private static String[] allow(QueenLauncherActivity launcher) {
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
        // The system's permission dialog does not run here, so the result is delivered by hand;
        // the grant above makes later permission checks agree with it.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
        return request.requestedPermissions;
    }

    @Test
    public void routesToLoginOrMainByLoginStateAndAsksForTheExtraPermissions() {
        QueenLauncherActivity launcher = launch();
        // On the first launch nothing is granted, so the request must be exactly
        // REQUIRED_PERMISSIONS; once they are granted, the user, who is not signed in, is sent to
        // login.
        assertArrayEquals(PermissionHelper.REQUIRED_PERMISSIONS, allow(launcher));
        assertEquals(LoginActivity.class.getName(), next(launcher));
        assertTrue(launcher.isFinishing());

        // Signing in between launches switches the route to MainActivity, and the required
        // permissions are still granted from the earlier allow.
        LoginTestSupport.signIn(10500);
        // the next start, with the required permissions held, asks for location and microphone
        launcher = launch();
        assertArrayEquals(PermissionHelper.EXTRA_PERMISSIONS, allow(launcher));
        assertEquals(MainActivity.class.getName(), next(launcher));
    }

    @Test
    public void refusingLocationAndMicrophoneStillOpensTheNextScreenOnce() {
        LoginTestSupport.signIn(10501);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
        int[][] answers = {{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED},
                {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}}; // both refused; location allowed only
        // Each round is a fresh launch with the required permissions held and the extras not, so
        // each round asks for the extras again.
        for (int[] answer : answers) {
            QueenLauncherActivity launcher = launch();
            ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
            assertArrayEquals(PermissionHelper.EXTRA_PERMISSIONS, request.requestedPermissions);
            launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answer);
            shadowOf(Looper.getMainLooper()).idle();
            int mainScreens = 0; // the started intents, newest first: the main screen and the permission prompt
            // This drains every started intent. filterEquals ignores extras, so any start of
            // MainActivity counts.
            for (Intent started; (started = shadowOf(launcher).getNextStartedActivity()) != null; ) {
                mainScreens += new Intent(launcher, MainActivity.class).filterEquals(started) ? 1 : 0;
            }
            // Refusing all or part of the extras must start the main screen exactly once.
            assertEquals(1, mainScreens);
        }
    }

    @Test
    public void deniedPermissionShowsAllowDialogAndTheReturnFromSettingsGoesOnOnce() {
        // The controller is kept so the test can pause and resume the launcher as returning from
        // the settings would.
        ActivityController<QueenLauncherActivity> controller = Robolectric.buildActivity(QueenLauncherActivity.class).setup();
        QueenLauncherActivity launcher = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        // A new int array is all zeros, which means PERMISSION_GRANTED, so it is filled with
        // PERMISSION_DENIED instead.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        // Refusing the required permissions shows the DialogOneButton right away, with no idling
        // needed.
        DialogOneButton dialog = (DialogOneButton) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("去允许", ((TextView) dialog.findViewById(R.id.dialog_confirm)).getText().toString());

        // 去允许 opens the settings, where phone and storage are allowed; back in the app, location
        // and microphone are asked and refused, and the prompt closing resumes the launcher
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // The grant comes before the resume so the launcher finds the required permissions held
        // when it resumes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
        controller.pause().resume();
        // 500 ms of looper time lets the delayed work after the resume run, including the request
        // for the extras.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        request = shadowOf(launcher).getLastRequestedPermission();
        assertArrayEquals(PermissionHelper.EXTRA_PERMISSIONS, request.requestedPermissions);
        // The launcher is paused while the answer arrives and resumed afterwards, following the
        // order in which a closing prompt returns to the activity.
        controller.pause();
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Seeing the same request object shows that resuming after the prompt did not ask for
        // permissions again.
        assertSame(request, shadowOf(launcher).getLastRequestedPermission());
        // The user is not signed in, so the one route taken is login.
        assertEquals(LoginActivity.class.getName(), next(launcher));
    }
}
