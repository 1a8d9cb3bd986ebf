/*
 * Delivers upload state changes to listeners on the handler's thread. Each message carries an
 * UploadMessage, and its state is copied onto its task before the manager-level listener, then the
 * task's own listener, is called. The state number picks the callbacks: 0 to 2 report progress
 * only, 3 reports progress and then the parsed result, and 4 reports progress and then the error.
 */
package com.quavatro.ingkee.network.upload;

import android.os.Handler;
import android.os.Message;

/**
 * 上传任务回调包装类
 */
public class UploadHandler extends Handler {

    private UploadListener listener;

    @Override
    public void handleMessage(Message msg) {

        UploadMessage m = (UploadMessage) msg.obj;

        // A message whose obj is null is ignored.
        if (m != null) {
            UploadError task = m.task;
            // The state is set here, on the handler thread, so listeners read the state that was
            // posted, even if the worker has moved on since.
            if (task != null) task.setState(m.state);
            String errorMessage = m.errorMessage;
            Exception e = m.exception;
            Object data = m.data;

            // upload manager上的默认回调
            if (listener != null) dispatch(listener, task, data, errorMessage, e);

            // 自定义回调
            if (task != null) {
                UploadListener _listener = task.getListener();
                if (_listener != null) dispatch(_listener, task, data, errorMessage, e);

            }
        }
    }

    // 分发回调
    private void dispatch(UploadListener listener, UploadError request, Object data, String errorMessage, Exception e) {

        switch (request.getState()) {
            case 0:
            case 1:
            case 2:
                listener.onProgress(request);
                break;
            case 3:
                listener.onProgress(request);
                // A finished upload whose parsed data is null gets progress but no onFinish.
                if (data != null) listener.onFinish(data);
                break;
            case 4:
                listener.onProgress(request);
                listener.onError(request, errorMessage, e);
                break;
        }
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public static class UploadMessage<T> {
        public UploadError task; //上传类
        public T data; //返回对象
        public String errorMessage; //错误提示
        public Exception exception; //错误异常
        public int state; //消息类型
    }

}
