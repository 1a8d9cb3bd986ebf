/*
 * Runs one upload on the executor that UploadManager provides and reports each step through
 * UploadManager's shared handler. The constructor binds the listener to the request and starts the
 * task at once. onPreExecute calls onStart and posts state 1. doInBackground posts state 2 and
 * executes the request with a progress callback. It then posts state 3 with the listener's parsed
 * result, or state 4 with an error message. Every post wraps the request and its state in an
 * UploadHandler.UploadMessage.
 */
package com.quavatro.ingkee.network.upload;

import android.os.Message;

import com.quavatro.ingkee.network.download.task.BackgroundTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 上传任务执行者
 */
public class UploadTask<T> extends BackgroundTask<Void, UploadError, UploadError> {

    private UploadHandler handler;
    private UploadError request;

    /**
     * The listener must be stored on the request before execution starts, because onPreExecute and
     * doInBackground read it back from there.
     */
    public UploadTask(UploadError request, UploadListener<T> listener) {

        this.request = request;
        this.request.setListener(listener);
        this.handler = UploadManager.getInstance().getHandler();

        //在UploadManager指定的线程上启动该任务
        executeOnExecutor(UploadManager.getInstance().getExecutors().getExecutor());
    }

    @Override
    protected void onPreExecute() {
        @SuppressWarnings("unchecked")
        UploadListener<T> listener = (UploadListener<T>) request.getListener();
        if (listener != null) listener.onStart(request);

        // 初始化进度
        request.setSpeed(0L);
        request.setState(1);
        postResult(null, null, null, 1);
    }

    @Override
    protected UploadError doInBackground(Void... params) {

        if (isCancelled()) return request; // 如果任务被取消则不再执行

        request.setSpeed(0L);
        request.setState(2);
        postResult(null, null, null, 2);

        Response response;
        try {
            // The request's callback is replaced with TaskUploadCallback so that progress goes
            // through the throttled reporter below. Any exception from execute becomes state 4
            // with the network error message.
            response = request.getUploadRequest().setCallback(new TaskUploadCallback()).execute();
        } catch (Exception e) {
            e.printStackTrace();
            request.setSpeed(0L);
            request.setState(4);

            postResult(null, "网络异常", e, 4);

            return request;
        }

        if (response.isSuccessful()) {
            T data = null;
            try {
                // Parsing is done by the listener set in the constructor, not by
                // TaskUploadCallback, whose parseResponse returns null. A null listener throws
                // here and ends in the parse-error branch with state 4.
                UploadListener<T> uploadResultListener = (UploadListener<T>) request.getListener();
                data = (T) uploadResultListener.parseResponse(response);
                request.setSpeed(0L);
                request.setState(3);
                postResult(data, null, null, 3);

                return request;
            } catch (Exception e) {
                e.printStackTrace();

                request.setSpeed(0L);
                request.setState(4);
                postResult(null, "解析数据对象出错", e, 4);

                return request;

            }
        } else {
            request.setSpeed(0L);
            request.setState(4);
            postResult(null, "数据返回失败", null, 4);

            return request;
        }
    }

    /**
     * Synchronized because it is called both from onPreExecute and from the background work and
     * its progress callbacks. Each call builds a fresh message, so earlier ones are not
     * overwritten before the handler reads them.
     */
    private synchronized void postResult(T data, String error, Exception e, int state) {

        UploadHandler.UploadMessage<T> message = new UploadHandler.UploadMessage<>();
        message.task = request;
        message.errorMessage = error;
        message.exception = e;
        message.data = data;
        message.state = state;

        Message m = handler.obtainMessage();
        m.obj = message;
        handler.sendMessage(m);
    }

    private class TaskUploadCallback extends UploadCallback<T> {

        /**
         * Starts at construction time, so the first progress report goes out only 200 ms after the
         * callback is created, unless the upload reaches 100% first.
         */
        private long lastReportTime = System.currentTimeMillis();

        @Override
        public T parseResponse(Response response) throws Exception {
            return null;
        }

        @Override
        public void onProgress(long current, long total, float percent, long speed) {

            // 每200ms或上传完成时才上报进度
            if ((System.currentTimeMillis() - lastReportTime >= 200) || percent == 1.0f) {

                request.setState(2);
                request.setCurrentSize(current);
                request.setTotalSize(total);
                request.setProgress(percent);
                request.setSpeed(speed);
                postResult(null, null, null, 2);

                lastReportTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onSuccess(T t, Call call, Response response) {
        }
    }

}
