package com.quavatro.ingkee.network.download.task;

import java.util.concurrent.Executor;

/**
 * A task run once on an executor: onPreExecute on the calling thread, then doInBackground on the executor.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    private volatile boolean mCancelled = false;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    public final boolean isCancelled() {
        return mCancelled;
    }

    public final boolean cancel() {
        // Only sets the flag. doInBackground has to poll isCancelled() to stop early.
        mCancelled = true;
        return true;
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        // Runs synchronously before the task is submitted. A second call runs both steps again.
        onPreExecute();
        executor.execute(() -> doInBackground(params));
        return this;
    }
}
