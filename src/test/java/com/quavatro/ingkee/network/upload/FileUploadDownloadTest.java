/*
 * Round-trip test under Robolectric: it writes a small file to the app's cache directory, uploads
 * it as a VoiceUploadRequest through UploadManager, turns the result into a URL, and downloads it
 * back through DownloadManager into a dl folder. The upload and the download both finish
 * asynchronously, so each one stores its result in an AtomicReference that await polls while
 * draining the main looper. A second test uploads a file that was never written and expects an
 * error message and an empty URL.
 */
package com.quavatro.ingkee.network.upload;

import android.os.Looper;

import com.quavatro.ingkee.network.download.DownloadListener;
import com.quavatro.ingkee.network.download.DownloadManager;
import com.quavatro.ingkee.network.download.DownloadTask;
import com.quavatro.ingkee.network.download.param.ReqDonwloadParam;
import com.quavatro.ingkee.network.http.result.UploadResult;
import com.ralmevia.queen.util.upload.VoiceUploadRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A file uploaded through UploadManager is served at the URL it reports and downloads back through DownloadManager. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadDownloadTest {
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    @Test
    public void uploadedFileDownloadsBack() throws Exception {
        byte[] bytes = "voice-bytes".getBytes("UTF-8");
        File src = new File(dir, "voice.aac");
        Files.write(src.toPath(), bytes);
        String url = UploadManager.getInstance().getUrl(upload(src.getPath()));
        assertTrue(url, url.startsWith("http://127.0.0.1:"));

        ReqDonwloadParam param = new ReqDonwloadParam(url);
        param.folder = new File(dir, "dl").getPath();
        param.fileName = "got.aac";
        // Success and failure both fill this reference, so await ends either way; the two
        // assertions after it are what make a failed download fail the test.
        AtomicReference<DownloadTask> done = new AtomicReference<>();
        DownloadManager.download(new DownloadListener() {
            @Override
            public void onProgress(DownloadTask task) {
            }

            @Override
            public void onSuccess(DownloadTask task) {
                done.set(task);
            }

            @Override
            public void onFailure(DownloadTask task, String code, Exception e) {
                done.set(task);
            }
        }, param).subscribe();
        await(done);
        assertEquals(3, done.get().getState());
        assertArrayEquals(bytes, Files.readAllBytes(new File(done.get().getFilePath()).toPath()));
    }

    @Test
    public void failedUploadGivesNoUrl() throws Exception {
        // missing.aac is never written, so the upload has no file to send.
        UploadResult result = upload(new File(dir, "missing.aac").getPath());
        assertEquals("网络异常", result.getErrorMessage());
        assertEquals("", UploadManager.getInstance().getUrl(result));
    }

    private static UploadResult upload(String path) throws Exception {
        AtomicReference<UploadResult> result = new AtomicReference<>();
        UploadManager.getInstance().upload(new VoiceUploadRequest(path)).subscribe(result::set);
        await(result);
        return result.get();
    }

    /**
     * The loop polls up to 50 times, 100 ms apart (about 5 seconds), and idles the main looper
     * each round so callbacks posted there can run; a reference still null after that fails the
     * test.
     */
    private static <T> void await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 50 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertNotNull(ref.get());
    }
}
