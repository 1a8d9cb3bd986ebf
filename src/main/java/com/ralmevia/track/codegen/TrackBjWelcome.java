/*
 * Describes the bj_welcome event as a non-realtime Action log without path; the class declares no
 * fields.
 */
package com.ralmevia.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

@Track(
    type = LogType.Action,
    realtime = false,
    eventId = "bj_welcome",
    includePath = false
)
public class TrackBjWelcome implements ProguardKeep {
}
