/*
 * Remembers which push task ids have been seen by keeping one empty file per id, named by a hex
 * digest of the id, in a push.taskid store under the app's files directory, so duplicates are
 * still detected after the app restarts.
 */
package com.ralmevia.queen.push.handler;

import android.support.annotation.NonNull;

import com.ralmevia.queen.storage.Storage;
import com.quavatro.ingkee.base.utils.digest.HashUtil;
import com.quavatro.ingkee.base.utils.file.FileUtils;
import com.quavatro.ingkee.base.utils.text.StringUtils;

import java.io.File;
import java.io.IOException;

public class PushTaskIdCache {

    public static final Storage TASK_CACHE = Storage.builder("push.taskid").baseDir(Storage.filesDir).build();

    private static void saveTaskId(@NonNull String taskId) {
        String key = digestKey(taskId);
        try {
            FileUtils.createFile(TASK_CACHE.getFile(key));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private static String digestKey(@NonNull String taskId) {
        return HashUtil.hexDigest(taskId.getBytes());
    }

    // Returns whether the task id was already seen; records it if not.
    static boolean checkAndMarkTaskId(@NonNull String taskId) {
        // An empty id is treated as new and is not recorded, so such pushes are never filtered as
        // duplicates.
        if (StringUtils.isEmpty(taskId)) {
            return false;
        }
        File file = TASK_CACHE.getFile(digestKey(taskId));
        boolean exist = file.exists();
        if (!exist) {
            // If file creation fails, the error is only logged and false is still returned, so the
            // same id will pass again next time.
            saveTaskId(taskId);
        }
        return exist;
    }
}
