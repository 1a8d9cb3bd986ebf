package com.ralmevia.queen.push;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.ralmevia.common.util.recorder.LogUploader;
import com.ralmevia.stubserver.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

/** V3: the recorded log is zipped, an address is asked of UPLOAD_URL and the zip is sent there; a user's upload copies that address. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    @Test
    public void uploadLogCommandSendsZippedLog() throws Exception {
        String line = "log-probe-" + System.nanoTime();
        AppLogger.info(true, line);
        Set<String> before = new HashSet<>(BackendStub.files.keySet());

        assertTrue(PushCommandHandler.handleCommand("CMD_UPLOAD_LOG", null));

        String found = null;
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
    public void userUploadCopiesAddressAndToasts() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        LogUploader.getImpl().upload("task-1", true);

        for (long end = System.currentTimeMillis() + 10000; ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("上传成功,下载地址已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        String url = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        assertNotNull(BackendStub.files.get(url.substring(url.lastIndexOf('/') + 1)));
    }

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
