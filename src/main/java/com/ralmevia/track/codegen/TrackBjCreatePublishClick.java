/*
 * Describes the bj_create_publish_click event as a non-realtime Click log without path; beside
 * obj_id, active_id and type it adds a from field, all empty by default.
 */
package com.ralmevia.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

@Track(
    type = LogType.Click,
    realtime = false,
    eventId = "bj_create_publish_click",
    includePath = false
)
public class TrackBjCreatePublishClick implements ProguardKeep {

    public String obj_id = "";
    public String active_id = "";
    public String type = "";
    public String from = "";
}
