/*
 * Describes the bj_create_singexample_visit event as a non-realtime Visit log without path; its
 * obj_id, active_id, from and type fields are Strings, each the empty string until set.
 */
package com.ralmevia.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

@Track(
    type = LogType.Visit,
    realtime = false,
    eventId = "bj_create_singexample_visit",
    includePath = false
)
public class TrackBjCreateSingexampleVisit implements ProguardKeep {

    public String obj_id = "";
    public String active_id = "";
    public String from = "";
    public String type = "";
}
