/*
 * Describes the bj_like event as a non-realtime Action log without path, with the same duration_s,
 * obj_uid and token String fields as bj_dislike, each empty.
 */
package com.ralmevia.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

@Track(
    type = LogType.Action,
    realtime = false,
    eventId = "bj_like",
    includePath = false
)
public class TrackBjLike implements ProguardKeep {

    public String duration_s = "";

    public String obj_uid = "";

    public String token = "";
}
