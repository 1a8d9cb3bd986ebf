// Stand-in for libcommon's EglMessageTask (not served by a registry): a request queue run on its own thread with an EglCore.
package com.serenegiant.glutils;

import com.serenegiant.utils.MessageTask;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class EglMessageTask extends MessageTask implements Runnable {
    private static final int REQUEST_STOP = -1;

    private final EglCore.EglCallback mCallback;
    private final int mVersion;
    private final LinkedBlockingQueue<Object[]> mQueue = new LinkedBlockingQueue<>();
    private final CountDownLatch mReady = new CountDownLatch(1);
    private EglCore mEgl;

    public EglMessageTask(EglCore.EglCallback callback, int maxClientVersion) {
        mCallback = callback;
        mVersion = maxClientVersion;
    }

    protected abstract void onStart();
    protected abstract void onStop();
    protected abstract Object processRequest(int request, int arg1, int arg2, Object obj) throws TaskBreak;

    @Override
    public void run() {
        mEgl = EglCore.create(mVersion, mCallback, false, 0, false);
        mReady.countDown();
        onStart();
        try {
            while (true) {
                Object[] r = mQueue.take();
                if ((Integer) r[0] == REQUEST_STOP) break;
                processRequest((Integer) r[0], (Integer) r[1], (Integer) r[2], r[3]);
            }
        } catch (InterruptedException | TaskBreak e) {
        }
        onStop();
        mEgl.release();
    }

    public boolean waitReady() {
        try {
            mReady.await();
        } catch (InterruptedException e) {
            return false;
        }
        return true;
    }

    public void offer(int request, Object obj) {
        mQueue.offer(new Object[]{request, 0, 0, obj});
    }

    public void offer(int request, int arg1, int arg2) {
        mQueue.offer(new Object[]{request, arg1, arg2, null});
    }

    public void release() {
        offer(REQUEST_STOP, null);
    }

    /**
     * This is empty here, so no context is made current. In libcommon, makeCurrent makes the
     * task's own EGL context current.
     */
    protected void makeCurrent() {}

    protected void refresh() {}

    protected EglCore getEgl() {
        return mEgl;
    }
}
