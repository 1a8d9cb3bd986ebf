/*
 * Describes the bj_couplesing_publish_click event as a non-realtime Click log without path; it
 * shares the active_id, from, obj_id and obj_uid fields of the other couplesing events, each empty
 * by default.
 */
package com.ralmevia.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

@Track(
    type = LogType.Click,
    realtime = false,
    eventId = "bj_couplesing_publish_click",
    includePath = false
)
public class TrackBjCouplesingPublishClick implements ProguardKeep {

    public String active_id = "";

    public String from = "";

    public String obj_id = "";

    public String obj_uid = "";
}
