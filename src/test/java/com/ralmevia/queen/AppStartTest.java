package com.ralmevia.queen;

import android.app.Activity;

import com.ralmevia.queen.storage.Storage;
import com.ralmevia.queen.storage.StorageManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** S1: the Application's start runs each registered task. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private volatile String backgroundThread;
    private final CountDownLatch delivered = new CountDownLatch(1);

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(String event) {
        backgroundThread = Thread.currentThread().getName();
        delivered.countDown();
    }

    @Test
    public void startInstallsEventBusAndStorage() throws Exception {
        EventBus.getDefault().register(this);
        EventBus.getDefault().post("hello");
        assertTrue(delivered.await(5, TimeUnit.SECONDS));
        assertTrue(backgroundThread, backgroundThread.startsWith("Inke-Task-"));
        EventBus.getDefault().unregister(this);

        assertEquals("queen", Storage.filesDir.getName());
        assertTrue(Storage.filesDir.isDirectory());
        assertTrue(Storage.cacheDir.isDirectory());
    }

    @Test
    public void comingToForegroundTrimsOldFiles() throws Exception {
        Storage storage = Storage.builder("start-test").addMaxAge(1).build();
        StorageManager.register(storage);
        File old = new File(storage.getDir(), "old.txt");
        File fresh = new File(storage.getDir(), "fresh.txt");
        assertTrue(old.createNewFile() && fresh.createNewFile());
        assertTrue(old.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)));

        Robolectric.buildActivity(Activity.class).setup();

        for (int i = 0; i < 50 && old.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }
}
