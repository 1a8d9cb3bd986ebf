/*
 * Describes a non-realtime visit tracking event that includes the path and carries from, type and
 * obj_id, each starting empty.
 */
package com.ralmevia.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

@Track(
    type = LogType.Visit,
    realtime = false,
    eventId = "bj_song_detail_visit",
    includePath = true
)
public class TrackBjSongDetailVisit implements ProguardKeep {

    public String from = "";
    public String type = "";
    public String obj_id = "";
}
