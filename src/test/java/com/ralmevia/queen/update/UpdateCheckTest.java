/*
 * Robolectric tests of the in-app update flow against the stub backend. Before each test the
 * APP_UPGRADE_INFO handler is wrapped to count requests, and FileProvider's static root cache is
 * emptied; after each test the handler is restored and the published upgrade is cleared. publish
 * puts a version, a mode (1 forced, 2 optional, 4 silent, by the tests' use) and the three-byte
 * APK on the stub. openMain starts MainActivity and waits for its check. download runs the queued
 * UpdateService until it yields either an install intent or the MD5-failure notification.
 * assertInstalls checks the install intent's type, content URI and file bytes.
 */
package com.ralmevia.queen.update;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.quavatro.ingkee.base.utils.preference.PreferenceStore;
import com.ralmevia.library.storage.StoragePaths;
import com.ralmevia.queen.MainActivity;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.dialog.DialogOneButton;
import com.ralmevia.queen.base.dialog.DialogTwoButton;
import com.ralmevia.stubserver.AccountKeys;
import com.ralmevia.stubserver.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's once-a-day UpdateChecker asks APP_UPGRADE_INFO; forced, optional and silent
 * modes; UpdateService downloads from the backend, checks the MD5 and prompts the install.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * The whole APK body the stub serves; assertInstalls compares the downloaded file to these
     * bytes.
     */
    private static final byte[] APK = {1, 2, 3};
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    /**
     * Counts upgrade-info requests across every MainActivity opened in one test.
     */
    private final AtomicInteger checks = new AtomicInteger();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The handler that was in place before this test; it still answers every request and is put
     * back afterward.
     */
    private BackendStub.Handler before;

    @Before
    public void countChecks() throws Exception {
        // the host gives each test its own data folder; FileProvider keeps the first one's roots in a static cache
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The lambda reads the field when called, after it holds the returned earlier handler, so
        // requests are counted and then answered as before.
        before = BackendStub.on("APP_UPGRADE_INFO", r -> {
            checks.incrementAndGet();
            return before.handle(r);
        });
    }

    @After
    public void unpublish() {
        BackendStub.on("APP_UPGRADE_INFO", before);
        // Clears the published upgrade so the next test starts with none offered.
        AccountKeys.upgrade = null;
    }

    private void publish(String version, int mode) throws Exception {
        // The notice text "新版本 " plus the version is what the dialog tests expect in
        // dialog_content.
        AccountKeys.publishUpgrade(BackendStub.start(app), version, mode, "新版本 " + version, APK);
    }

    /** Idles the main looper until the condition holds, up to 5 s. */
    private static <T> T waitFor(Callable<T> condition) throws Exception {
        T value = null;
        // Only null or Boolean.FALSE keeps polling, so any dialog or intent ends the wait. On
        // timeout the last value, null or false, is returned.
        for (int i = 0; i < 50 && (value == null || Boolean.FALSE.equals(value)); i++) {
            // Each poll runs pending main-thread work before reading the condition, so posted UI
            // updates are seen.
            shadowOf(Looper.getMainLooper()).idle();
            value = condition.call();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return value;
    }

    /** Opens the main screen and waits for its check (if it asks) and 1 s more for the answer. */
    private MainActivity openMain() throws Exception {
        // The count before opening; if no check is asked (already done today), the wait below
        // gives up after about 5 s.
        int asked = checks.get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> checks.get() > asked);
        // A further second of idling lets the answer to the check arrive and its dialog or service
        // start.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return main;
    }

    /** The showing dialog of this type on this screen (other screens of earlier runs may show theirs). */
    private static <T extends Dialog> T shown(Class<T> type, Activity owner) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs opened by earlier MainActivity instances can still be showing, so only those
            // whose base context is this activity count.
            if (type.isInstance(d) && d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == owner) {
                return type.cast(d);
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Runs the UpdateService the app started; returns the install intent, or null once the MD5 failure is notified. */
    private Intent download() throws Exception {
        // Builds the service from the intent the app queued and delivers one start with flags 0
        // and start id 1.
        Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        String failed = app.getString(R.string.update_apk_fail);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent[] install = new Intent[1];
        // The condition is true on either outcome; assertTrue fails only if neither comes within
        // the wait.
        assertTrue(waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // An ACTION_VIEW activity is taken as the install prompt; other started activities are
            // ignored.
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if (failed.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                    return true;
                }
            }
            return install[0] != null;
        }));
        return install[0];
    }

    private static void assertInstalls(Intent install) throws Exception {
        assertEquals(APK_TYPE, install.getType());
        assertEquals("content", install.getData().getScheme());
        // The file is looked up in the APK folder by the content URI's last segment and must hold
        // exactly the published bytes.
        assertArrayEquals(APK, Files.readAllBytes(new File(StoragePaths.getApkDir(), install.getData().getLastPathSegment()).toPath()));
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndInstallsTheDownload() throws Exception {
        publish("9.9.1", 1);
        MainActivity main = openMain();
        DialogOneButton forced = waitFor(() -> shown(DialogOneButton.class, main));
        assertEquals("新版本 9.9.1", text(forced, R.id.dialog_content));
        // Back must not close a forced-update dialog.
        forced.onBackPressed();
        assertTrue(forced.isShowing());

        forced.findViewById(R.id.dialog_confirm).performClick();
        assertInstalls(download());
    }

    @Test
    public void optionalUpdateWithWrongMd5IsNotInstalled() throws Exception {
        publish("9.9.2", 2);
        // Replacing the checksum with one that does not match APK makes the download fail
        // verification.
        AccountKeys.upgrade.put("md5", "0123456789abcdef0123456789abcdef");
        MainActivity main = openMain();
        DialogTwoButton optional = waitFor(() -> shown(DialogTwoButton.class, main));
        assertEquals("新版本 9.9.2", text(optional, R.id.dialog_content));
        // The right button accepts the optional update and starts the service.
        optional.findViewById(R.id.dialog_right).performClick();
        assertNull(download());
    }

    @Test
    public void silentUpdateDownloadsUnaskedThenPromptsInstall() throws Exception {
        publish("9.9.4", 4);
        MainActivity main = openMain();
        // Silent mode shows no dialog when the screen opens; the download starts without asking.
        assertNull(shown(DialogTwoButton.class, main));
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class,
                waitFor(() -> shadowOf(app).getNextStartedService())).create().startCommand(0, 1);
        // a device destroys the service once it stops itself
        for (int i = 0; i < 500 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            // Runs one main-thread task at a time, up to 500 rounds, until the service stops
            // itself.
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(10);
        }
        // Robolectric does not destroy a service that stops itself, so the test does it, as a
        // device would.
        service.destroy();

        DialogTwoButton prompt = waitFor(() -> shown(DialogTwoButton.class, main));
        // Once the silent download is done, the prompt's right button reads start_install.
        assertEquals(app.getString(R.string.start_install), text(prompt, R.id.dialog_right));
        prompt.findViewById(R.id.dialog_right).performClick();
        assertInstalls(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void checksOncePerDayAndASkippedVersionIsNotOfferedAgain() throws Exception {
        // The first open of the day asks once, and with nothing published it shows no dialog.
        assertNull(shown(DialogTwoButton.class, openMain()));
        assertEquals(1, checks.get());
        publish("9.9.3", 2);
        // Publishing later the same day is not seen, because no second check is made.
        openMain();
        assertEquals(1, checks.get());

        // Clearing the last check day lets the next open ask again.
        PreferenceStore.ofString("KEY_LAST_UPGRADE_DAY", "").set("");
        MainActivity offered = openMain();
        DialogTwoButton optional = waitFor(() -> shown(DialogTwoButton.class, offered));
        // The left button skips this version.
        optional.findViewById(R.id.dialog_left).performClick();

        PreferenceStore.ofString("KEY_LAST_UPGRADE_DAY", "").set("");
        MainActivity main = openMain();
        // Three checks: the first open, the open that offered 9.9.3, and this one; the open on the
        // same day made none.
        assertEquals(3, checks.get());
        // The skipped version is not offered again, even though it is still published.
        assertNull(shown(DialogTwoButton.class, main));
    }
}
