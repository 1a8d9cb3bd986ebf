/*
 * Opens QueenLauncherActivity as the root of a fresh task.
 */
package com.ralmevia.queen.launcher

import android.content.Context
import android.content.Intent

object LauncherUiManager {

    /**
     * 启动入口 page
     */
    fun startLauncher(context: Context) {
        val intent = Intent(context, QueenLauncherActivity::class.java)
        // CLEAR_TASK drops every activity already in the task; NEW_TASK lets a non-activity
        // context start it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }
}
