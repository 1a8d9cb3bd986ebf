/*
 * Holds static entry points that open the song screens with explicit intents. Only the append page
 * reports a visit tracking event before it starts, so each call produces one report and one
 * activity launch. The hot page passes its title, ids and source in named extras, and the
 * receiving activity must read them under the same keys.
 */
package com.ralmevia.queen.song

import android.content.Context
import android.content.Intent
import com.ralmevia.queen.song.activity.AllSongActivity
import com.ralmevia.queen.song.activity.SongAppendActivity
import com.ralmevia.queen.song.activity.SongHotActivity
import com.ralmevia.queen.tracker_report.TrackerReporter
import com.ralmevia.track.codegen.TrackBjAddSongVisit

class SongUiManager {
    companion object {
        fun startSongAppendPage(context: Context, from: Int) {
            val visit: TrackBjAddSongVisit = TrackBjAddSongVisit()
            // The tracking field takes a string, so a source of 3 is reported as "3".
            visit.from = from.toString()
            TrackerReporter.report(visit)

            val intent = Intent(context, SongAppendActivity::class.java)
            context.startActivity(intent)
        }

        fun startSongHotPage(context: Context, title: String, singerId: Long, categoryId: Long, from: Int) {
            val intent = Intent(context, SongHotActivity::class.java)
            intent.putExtra("SONG_TITLE", title)
            intent.putExtra("SONG_CATEGORY_ID", categoryId)
            intent.putExtra("SONG_SINGER_ID", singerId)
            // Unlike the append page, the source goes in as an Int extra and no tracking event is
            // sent here.
            intent.putExtra("from", from)
            context.startActivity(intent)
        }

        fun startSongAllPage(context: Context) {
            val intent = Intent(context, AllSongActivity::class.java)
            context.startActivity(intent)
        }
    }
}
