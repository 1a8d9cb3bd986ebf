/*
 * Interprets command strings carried by push messages. The only recognised command uploads the log
 * file, named from the current uid and the hour with the pattern yyyy-MM-dd-H; for uid 42 that
 * gives "PUSH-42-" followed by the formatted date. Returns true only when the command was
 * recognised; null, empty and unknown commands return false.
 */
package com.ralmevia.queen.push;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.util.recorder.LogUploader;

class PushCommandHandler {
    private static final String TAG = "PushCmd";
    private static final String UPLOAD_LOG_COMMAND = "CMD_UPLOAD_LOG";

    private PushCommandHandler() {
    }

    static boolean handleCommand(String cmd, String ext) {
        if (TextUtils.isEmpty(cmd)) {
            return false;
        }

        if (UPLOAD_LOG_COMMAND.equals(cmd)) {
            // 上传日志
            String fileName = "PUSH-" + QueenUserManager.getInstance().getUid() + "-" +
                    DateFormat.format("yyyy-MM-dd-H", System.currentTimeMillis());
            Log.i(TAG, "onPush: 接收到push命令，上传文件日志: " + fileName);

            // Upload errors are printed and swallowed, so a failed upload still counts as handled.
            try {
                LogUploader.getImpl().upload(fileName, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        return false;
    }
}
