/*
 * Provides a form screen for submitting a song with its singer, name and lyric. A tap on the
 * commit button records a tracking event and then validates the three fields in order. If all are
 * filled, it sends them through a new SongModel. On success a one-button dialog appears, and
 * confirming it closes the screen; on failure the server message is shown as a long toast.
 */
package com.ralmevia.queen.song.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.ralmevia.common.base.BaseEntity
import com.ralmevia.common.network.rsp.RspQueenDefault
import com.ralmevia.common.util.toast.ToastUtils
import com.ralmevia.queen.R
import com.ralmevia.queen.base.BaseActivity
import com.ralmevia.queen.base.dialog.DialogOneButton
import com.ralmevia.queen.song.SongModel
import com.ralmevia.queen.tracker_report.TrackerReporter
import com.ralmevia.track.codegen.TrackBjAddSongSubmitClick
import com.quavatro.ingkee.network.http.DefaultSubscriber
import android.app.Dialog

class SongAppendActivity : BaseActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.song_append_layout)
        val commit = findViewById<TextView>(R.id.commit)
        // The button is set to the activated state up front, whatever the field contents are.
        commit.isActivated = true;
        findViewById<TextView>(R.id.commit).setOnClickListener {
            val trackBjAddSongSubmitClick: TrackBjAddSongSubmitClick = TrackBjAddSongSubmitClick()
            // The click is tracked before validation, so taps that fail the empty-field checks are
            // still counted.
            TrackerReporter.report(trackBjAddSongSubmitClick)
            commitSong()
        }
    }

    private fun commitSong() {
        val input1 = findViewById<EditText>(R.id.singer_edit).text
        val input2 = findViewById<EditText>(R.id.song_name_edit).text
        val input3 = findViewById<EditText>(R.id.lyric_edit).text
        // The branches are checked top to bottom, so only the first empty field (singer, then song
        // name, then lyric) gets a toast and nothing is sent.
        when {
            TextUtils.isEmpty(input1) -> ToastUtils.showToast("歌手名不能为空")
            TextUtils.isEmpty(input2) -> ToastUtils.showToast("歌名不能为空")
            TextUtils.isEmpty(input3) -> ToastUtils.showToast("歌词不能为空")
            else -> SongModel().addLyric(input1.toString(), input2.toString(), input3.toString(), "").doOnNext {
                val rqd = it as RspQueenDefault<BaseEntity>
                if (rqd.isSuccess) {
                    showDialog()
                } else {
                    ToastUtils.showToast(rqd.errorMessage, Toast.LENGTH_LONG)
                }
            }.subscribe(DefaultSubscriber("addLyric"))
        }
    }

    private fun showDialog() {
        val dialog = DialogOneButton(this)
        dialog.setTitle("已提交")
        dialog.setContent("感谢您提供的歌曲，审核通过后该歌曲将生效")
        dialog.setButtonText("好的")
        // Confirming dismisses the dialog and then finishes the activity, so the user returns to
        // the previous screen.
        dialog.setOnConfirmListener(object : DialogOneButton.OnConfirmListener {
            override fun onConfirm(dialog: Dialog) {
                dialog.dismiss()
                finish()
            }
        })
        dialog.show()
    }
}
