/*
 * Describes the bj_basic_startup event as a non-realtime Basic log without path, with a start_type
 * String field that defaults to empty.
 */
package com.ralmevia.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

@Track(
    type = LogType.Basic,
    realtime = false,
    eventId = "bj_basic_startup",
    includePath = false
)
public class TrackBjBasicStartup implements ProguardKeep {

    public String start_type = "";
}
