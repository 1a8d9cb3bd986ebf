/*
 * Describes the bj_basic_heartbeat event as a non-realtime Basic log without path; action,
 * duration_ms and errcode are all Strings, even the duration, and each starts empty.
 */
package com.ralmevia.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

@Track(
    type = LogType.Basic,
    realtime = false,
    eventId = "bj_basic_heartbeat",
    includePath = false
)
public class TrackBjBasicHeartbeat implements ProguardKeep {

    public String action = "";

    public String duration_ms = "";

    public String errcode = "";
}
