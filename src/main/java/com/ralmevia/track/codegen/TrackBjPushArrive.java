/*
 * Describes the bj_push_arrive event as a non-realtime Action log without path; obj_uid,
 * recall_id, source, timestamp, type and url are all Strings, the timestamp included, each
 * starting empty.
 */
package com.ralmevia.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

@Track(
    type = LogType.Action,
    realtime = false,
    eventId = "bj_push_arrive",
    includePath = false
)
public class TrackBjPushArrive implements ProguardKeep {

    public String obj_uid = "";

    public String recall_id = "";

    public String source = "";

    public String timestamp = "";

    public String type = "";

    public String url = "";
}
