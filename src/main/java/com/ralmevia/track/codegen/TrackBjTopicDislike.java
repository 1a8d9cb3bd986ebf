/*
 * Describes a non-realtime action tracking event without the path, carrying five string fields
 * that each start as an empty string rather than null.
 */
package com.ralmevia.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

@Track(
    type = LogType.Action,
    realtime = false,
    eventId = "bj_topic_dislike",
    includePath = false
)
public class TrackBjTopicDislike implements ProguardKeep {

    public String obj_uid = "";
    public String obj_id = "";
    public String token = "";
    public String active_id = "";
    public String type = "";
}
