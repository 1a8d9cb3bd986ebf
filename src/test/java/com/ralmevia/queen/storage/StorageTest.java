/*
 * Checks the app's size- and age-limited storage folders. The first test plants an expired crop, a
 * fresh crop and an oversized recording in the app's folders, brings an activity to the foreground
 * and waits for the cleanup. The other two build a private storage with a size limit, fill it with
 * backdated files and call applyCleanup directly. One test expects the oldest files to go first,
 * the other the largest, and a second pass must spare a folder already under its limit.
 */
package com.ralmevia.queen.storage;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's limited storages are trimmed when it comes to the foreground; size-limit orders. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /**
     * Writes kb KiB of zeros and backdates the file's modification time by daysOld days, which is
     * what the age-based ordering reads.
     */
    private static File file(File dir, String name, int kb, int daysOld) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[kb * 1024]);
        out.close();
        f.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysOld));
        return f;
    }

    @Test
    public void comingToForegroundTrimsTheAppsLimitedStorages() throws Exception {
        // left by an earlier run: crops in the temp folder (1 day), 21 MB of recordings (20 MB)
        File expired = file(new File(Storage.cacheDir, "temp"), "crop-old.jpg", 1, 3);
        // Written just now, so it is younger than the one-day limit and must survive.
        File kept = file(new File(Storage.cacheDir, "temp"), "crop-new.jpg", 1, 0);
        // 21 × 1024 KiB, 21 MB in all, above the 20 MB limit.
        File recording = file(new File(Storage.externalFilesDir, "record_audio_android/audio/peer"), "long.m4a", 21 * 1024, 1);

        Robolectric.buildActivity(Activity.class).setup();
        // The cleanup runs without the main looper being idled here, so this loop only sleeps, for
        // up to about 5 s.
        for (int i = 0; i < 50 && (expired.exists() || recording.exists()); i++) {
            Thread.sleep(100);
        }
        assertFalse(expired.exists());
        assertTrue(kept.exists());
        assertFalse(recording.exists());
    }

    @Test
    public void sizeLimitTrimsOldestFirst() throws Exception {
        // The limit is given as 1 and the three files hold 400 KiB each. The test expects deleting
        // only the oldest, which leaves 800 KiB, to be enough.
        Storage storage = Storage.builder("by-age").addSizeLimit(1, ClearStrategy.BY_AGE).build();
        File oldest = file(storage.getDir(), "a", 400, 3);
        File middle = file(storage.getDir(), "b", 400, 2);
        File newest = file(storage.getDir(), "c", 400, 1);
        storage.applyCleanup();
        assertFalse(oldest.exists());
        assertTrue(middle.exists() && newest.exists());
    }

    @Test
    public void sizeLimitTrimsLargestFirstAndSparesDirsUnderLimit() throws Exception {
        // 100 + 900 + 300 = 1300 KiB. Removing only the 900 KiB file leaves 400 KiB, which must
        // satisfy the limit.
        Storage storage = Storage.builder("by-size").addSizeLimit(1, ClearStrategy.BY_SIZE).build();
        File small = file(storage.getDir(), "small", 100, 3);
        File large = file(storage.getDir(), "large", 900, 1);
        File medium = file(storage.getDir(), "medium", 300, 2);
        storage.applyCleanup();
        assertFalse(large.exists());
        assertTrue(small.exists() && medium.exists());

        // With 400 KiB left, the second pass must delete nothing.
        storage.applyCleanup();
        assertTrue(small.exists() && medium.exists());
    }
}
