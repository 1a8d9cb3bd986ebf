/*
 * Checks two ways the recorded log leaves the app. The first test logs a unique line, signs in and
 * waits for the stub long connection. It then pushes an upload-log command and scans the stub's
 * file store for a new entry whose unzipped contents contain that line. The second test registers
 * a fake accelerometer, starts the main screen signed in, sends one strong reading and waits for
 * the success toast. It then checks that the clipboard holds a loopback address whose last path
 * segment names a stored file.
 */
package com.ralmevia.queen.push;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.queen.MainActivity;
import com.ralmevia.queen.login.LoginTestSupport;
import com.ralmevia.stubserver.BackendStub;
import com.ralmevia.stubserver.conn.ConnStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A command push zips the recorded log, asks UPLOAD_URL for an address and sends the zip there; a shake on the main screen uploads it and copies that address. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    /**
     * Differs from the uids the other push tests sign in with.
     */
    private static final int UID = 30005;

    /**
     * Runs after each test so the next one starts signed out.
     */
    @After
    public void logout() {
        QueenUserManager.getInstance().logout();
    }

    @Test
    public void uploadLogCommandPushSendsZippedLog() throws Exception {
        // The nanoTime suffix makes the line unique, so a match can only come from a log written
        // during this run.
        String line = "log-probe-" + System.nanoTime();
        AppLogger.info(true, line);
        // Snapshot of the file ids already stored; only ids added after it count as the upload.
        Set<String> before = new HashSet<>(BackendStub.files.keySet());
        LoginTestSupport.signIn(UID);
        // Waits up to about 5 s for the app to be online, because the command push is sent over
        // that connection.
        for (int i = 0; i < 50 && !ConnStub.isOnline(UID); i++) {
            Thread.sleep(100);
        }

        ConnStub.push(UID, "{\"cmd\":\"CMD_UPLOAD_LOG\"}");

        String found = null;
        // Polls for up to 10 s. The update clause sleeps 50 ms, so the file store is rescanned
        // after each pause and the loop stops at the first new zip holding the line.
        for (long end = System.currentTimeMillis() + 10000; found == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String id : BackendStub.files.keySet()) {
                if (!before.contains(id) && unzip(BackendStub.files.get(id)).contains(line)) {
                    found = id;
                }
            }
        }
        assertNotNull("zip with the logged line uploaded", found);
    }

    @Test
    public void shakeOnMainScreenUploadsAndCopiesAddress() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Robolectric.buildActivity(MainActivity.class, LoginTestSupport.signIn(UID)).setup();
        // A single accelerometer reading well above gravity on the x and y axes serves as the
        // shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 30, 9.8f}).build());

        // This is the toast the app shows once the upload succeeds; the loop waits until it is the
        // latest toast.
        String done = "上传成功,下载地址已复制到剪贴板";
        for (long end = System.currentTimeMillis() + 10000; !done.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        String url = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied address must point at the local stub server, and its last path segment must
        // be the id under which the stub stored the upload.
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        assertNotNull(BackendStub.files.get(url.substring(url.lastIndexOf('/') + 1)));
    }

    /**
     * Joins every entry of the zip into one UTF-8 string, so a single contains check covers every
     * file in the archive. read returns -1 at the end of each entry, which ends the inner loop.
     */
    private static String unzip(byte[] zip) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            byte[] buf = new byte[8192];
            while (in.getNextEntry() != null) {
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
        }
        return out.toString("UTF-8");
    }
}
