/*
 * Describes the bj_bubble_visit event as a non-realtime Visit log without path, with one content
 * String defaulting to empty.
 */
package com.ralmevia.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

@Track(
    type = LogType.Visit,
    realtime = false,
    eventId = "bj_bubble_visit",
    includePath = false
)
public class TrackBjBubbleVisit implements ProguardKeep {

    public String content = "";
}
