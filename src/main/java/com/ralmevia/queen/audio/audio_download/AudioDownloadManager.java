/*
 * Downloads voice files through the shared DownloadManager into local cache folders. Each file is
 * named after a digest of its full link plus ".wav", so the same link always maps to the same
 * file. Each download gets an AudioDownloadListener. When a download starts, the listener adds its
 * path to completedPaths and, if it has a callback, adds itself to downloadTasks. cancelAll walks
 * both lists to cancel transfers and detach callbacks. downloadAudio is a convenience entry point
 * that resolves relative links with AudioUrlUtils and picks the contact's audio folder.
 */
package com.ralmevia.queen.audio.audio_download;

import android.text.TextUtils;

import com.ralmevia.queen.audio.AudioUrlUtils;
import com.ralmevia.queen.audio.QueenAudioViewManager;
import com.ralmevia.queen.storage.CacheDirs;
import com.ralmevia.queen.util.DigestUtil;
import com.quavatro.ingkee.base.utils.collection.CollectionUtils;
import com.quavatro.ingkee.network.download.DownloadListener;
import com.quavatro.ingkee.network.download.DownloadTask;
import com.quavatro.ingkee.network.download.DownloadManager;
import com.quavatro.ingkee.network.download.param.ReqDonwloadParam;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Deprecated
public class AudioDownloadManager {
    private static final String TAG = "a";
    /**
     * volatile so that the double-checked locking in getInstance never shows a partly built
     * instance to another thread.
     */
    private static volatile AudioDownloadManager instance = null;

    /**
     * Holds every non-empty path reported by onStart; cancelAll cancels each of them and then
     * empties the list.
     */
    private List<String> completedPaths = new CopyOnWriteArrayList<>();
    /**
     * Holds listeners that started with a non-null callback, so cancelAll can detach them.
     */
    private List<AudioDownloadListener> downloadTasks = new CopyOnWriteArrayList<>();

    /**
     * Checks twice, once without the lock and once with it, so only one instance is ever created.
     */
    public static AudioDownloadManager getInstance() {
        if (null == instance) {
            synchronized (AudioDownloadManager.class) {
                if (null == instance) {
                    instance = new AudioDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once when no started path is recorded.
     */
    public void cancelAll() {
        if (CollectionUtils.isEmpty(completedPaths)) {
            return;
        }
        for (String path : completedPaths) {
            DownloadManager.cancel(path);
        }
        completedPaths.clear();

        // drop the callbacks of the pending tasks
        for (int index = 0; index < downloadTasks.size(); ++index) {
            AudioDownloadListener task = downloadTasks.get(index);
            // Nulling the callback makes a later success or failure from this transfer reach
            // nobody.
            task.callback = null;
        }
        downloadTasks.clear();
    }

    /**
     * Returns without any callback when the model is null or has an empty link; a null callback is
     * allowed and downloads the file silently.
     */
    public void download(final AudioFileDownloadModel model, final AudioDownloadCallback callback) {
        if (null == model || TextUtils.isEmpty(model.full_link)) {
            return;
        }

        String etag = DigestUtil.digestString(model.full_link);
        String fileName = etag + ".wav";
        ReqDonwloadParam reqDonwloadParam = new ReqDonwloadParam(model.full_link);
        reqDonwloadParam.fileName = fileName;
        reqDonwloadParam.folder = model.audioFoldPath;
        // DefaultSubscriber handles the returned stream, and the string is its label.
        DownloadManager.download(new AudioDownloadListener(model, callback), reqDonwloadParam)
                .subscribe(new DefaultSubscriber("ChatAudioDownloadManager downloadAudioFile()"));
    }

    /**
     * A link that names an existing local file and contains "record_audio_android" is not
     * downloaded. Any other link is made absolute, its contact folder is created if needed, and it
     * is downloaded with no callback.
     */
    public void downloadAudio(String full_link, int contactId, long messageId) {
        File file = new File(full_link);
        if (file.exists() && full_link.contains("record_audio_android")) {
            return;
        }
        full_link = AudioUrlUtils.getFullUrl(full_link);
        String path = CacheDirs.audioDir() + QueenAudioViewManager.Companion.getInstance().getContactFolder(contactId);
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        download(new AudioFileDownloadModel(messageId, full_link, path), null);
    }

    /**
     * Inner class, so it can update the manager's two lists directly.
     */
    private class AudioDownloadListener extends DownloadListener {
        private AudioFileDownloadModel model;
        public AudioDownloadCallback callback;

        AudioDownloadListener(AudioFileDownloadModel model, AudioDownloadCallback callback) {
            this.model = model;
            this.callback = callback;
        }

        @Override
        public void onProgress(DownloadTask call) {
        }

        @Override
        public void onStart(String path) {
            super.onStart(path);
            // An empty path is not added to either list, so cancelAll cannot cancel or detach it.
            if (TextUtils.isEmpty(path)) {
                return;
            }

            completedPaths.add(path);
            if (null != callback) {
                downloadTasks.add(this);
            }
        }

        @Override
        public void onSuccess(DownloadTask call) {
            // Without a model there is nothing to report, so success is ignored.
            if (null == model) {
                return;
            }
            if (callback != null) {
                callback.onDownloadSuccess(model);
            }
        }

        @Override
        public void onFailure(DownloadTask call, String path, Exception e) {
            // Failure is reported only when both a callback and a model are present.
            if (callback != null && model != null) {
                callback.onDownloadFailed(model);
            }
        }

    }

}
