/*
 * Checks what the app's start left in place: a String posted to the default EventBus reaches
 * onEvent on a background thread whose name carries the expected prefix, and Storage's files and
 * cache directories both exist, the files one named "queen".
 */
package com.ralmevia.queen;

import com.ralmevia.queen.storage.Storage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Application's start runs each registered task. */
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
        // BACKGROUND delivery leaves the posting thread only when the post comes from the main
        // thread, which under Robolectric is the test thread; the prefix then shows the bus's
        // executor names its threads this way.
        assertTrue(backgroundThread, backgroundThread.startsWith("Inke-Task-"));
        EventBus.getDefault().unregister(this);

        assertEquals("queen", Storage.filesDir.getName());
        assertTrue(Storage.filesDir.isDirectory());
        assertTrue(Storage.cacheDir.isDirectory());
    }
}
