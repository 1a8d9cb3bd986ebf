/*
 * Downloads a URL into folder/fileName through FileDownloader on an io thread, keeping running
 * tasks in a static map by URL and cancel marks in a static set by file path. The Observable does
 * the work only when subscribed and emits the task. FileDownloader's callbacks update the task's
 * state, drop it from the map and either call the listener or, for a cancelled path, consume the
 * mark and stay silent. Both collections are concurrent, because cancel and getTask can run on
 * other threads than the download.
 */
package com.quavatro.ingkee.network.download;

import com.quavatro.ingkee.base.utils.download.FileDownloader;
import com.quavatro.ingkee.network.download.param.ReqDonwloadParam;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Downloads a URL into folder/fileName (through FileDownloader) on an io thread; tasks are looked up by URL.
 */
public class DownloadManager {
    /**
     * Holds a task only between the start of its download and its success or failure callback.
     */
    private static final Map<String, DownloadTask> sTasks = new ConcurrentHashMap<>();
    /**
     * File paths marked by cancel; each mark is removed by the callback that honours it.
     */
    private static final java.util.Set<String> sCancelled = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static Observable<DownloadTask> download(final DownloadListener listener, final ReqDonwloadParam param) {
        return Observable.fromCallable(() -> {
            final DownloadTask task = new DownloadTask(param.url, new File(param.folder, param.fileName).getAbsolutePath());
            // A second download of the same URL replaces the first entry, so getTask then returns
            // the newer task.
            sTasks.put(param.url, task);
            listener.onStart(task.getFilePath());
            // State 2 (downloading) is set before the first onProgress, so the listener sees a
            // running task.
            task.mState = 2;
            listener.onProgress(task);
            FileDownloader.download(param.url, new File(task.getFilePath()), new FileDownloader.Callback() {
                @Override
                public void onFailure(String url) {
                    task.mState = 4;
                    sTasks.remove(param.url);
                    // remove returns true only for a path marked by cancel, so a cancelled
                    // download fails without calling onFailure; the mark is consumed in the same
                    // step.
                    if (!sCancelled.remove(task.getFilePath())) {
                        listener.onFailure(task, url, null);
                    }
                }

                @Override
                public void onSuccess(String localPath) {
                    task.mState = 3;
                    task.mProgress = 1f;
                    sTasks.remove(param.url);
                    // A cancelled download that still completed has its file deleted and gets no
                    // callbacks; otherwise progress is set to 1 and the listener gets onProgress
                    // before onSuccess.
                    if (sCancelled.remove(localPath)) {
                        new File(localPath).delete();
                        return;
                    }
                    listener.onProgress(task);
                    listener.onSuccess(task);
                }
            });
            return task;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Cancels the running download into this file: no callbacks, and the file is removed when it ends.
     */
    public static void cancel(String filePath) {
        // A path is marked only while a task with that path is in the map, so cancelling a
        // finished or unknown download leaves no mark behind.
        for (DownloadTask t : sTasks.values()) {
            if (t.getFilePath().equals(filePath)) {
                sCancelled.add(filePath);
            }
        }
    }

    public static DownloadTask getTask(String url) {
        return url == null ? null : sTasks.get(url);
    }
}
