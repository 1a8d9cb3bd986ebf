package com.quavatro.ingkee.network.upload;

/**
 * One upload task's state (0 waiting, 1 started, 2 uploading, 3 finished, 4 failed), progress and listener;
 * a subclass says where its bytes go.
 */
public abstract class UploadError {
    /**
     * Volatile so a state written on one thread is seen on others; the size, speed and progress
     * fields get no such guarantee.
     */
    private volatile int mState;
    private long mSpeed;
    private long mCurrentSize;
    private long mTotalSize;
    /**
     * Holds whatever setProgress was given; nothing here keeps it in step with the sizes.
     */
    private float mProgress;
    private UploadListener mListener;

    /**
     * The request that sends the bytes; may block (runs on the upload executor).
     */
    public abstract UploadRequest getUploadRequest() throws Exception;

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public void setSpeed(long speed) {
        mSpeed = speed;
    }

    public void setCurrentSize(long currentSize) {
        mCurrentSize = currentSize;
    }

    public void setTotalSize(long totalSize) {
        mTotalSize = totalSize;
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        mProgress = progress;
    }

    public UploadListener getListener() {
        return mListener;
    }

    public void setListener(UploadListener listener) {
        mListener = listener;
    }
}
