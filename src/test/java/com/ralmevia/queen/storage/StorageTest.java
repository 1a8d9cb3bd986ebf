package com.ralmevia.queen.storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** V2: trimming by age and by size limit. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private static File file(Storage storage, String name, int kb, int daysOld) throws Exception {
        File f = new File(storage.getDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[kb * 1024]);
        out.close();
        f.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysOld));
        return f;
    }

    @Test
    public void maxAgeRemovesOnlyExpiredFiles() throws Exception {
        Storage storage = Storage.builder("age").addMaxAge(7).build();
        StorageManager.register(storage);
        File expired = file(storage, "expired", 1, 8);
        File kept = file(storage, "kept", 1, 6);
        StorageManager.trimAll();
        assertFalse(expired.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void sizeLimitTrimsOldestFirst() throws Exception {
        Storage storage = Storage.builder("by-age").addSizeLimit(1, ClearStrategy.BY_AGE).build();
        File oldest = file(storage, "a", 400, 3);
        File middle = file(storage, "b", 400, 2);
        File newest = file(storage, "c", 400, 1);
        storage.applyCleanup();
        assertFalse(oldest.exists());
        assertTrue(middle.exists() && newest.exists());
    }

    @Test
    public void sizeLimitTrimsLargestFirstAndSparesDirsUnderLimit() throws Exception {
        Storage storage = Storage.builder("by-size").addSizeLimit(1, ClearStrategy.BY_SIZE).build();
        File small = file(storage, "small", 100, 3);
        File large = file(storage, "large", 900, 1);
        File medium = file(storage, "medium", 300, 2);
        storage.applyCleanup();
        assertFalse(large.exists());
        assertTrue(small.exists() && medium.exists());

        storage.applyCleanup();
        assertTrue(small.exists() && medium.exists());
    }
}
