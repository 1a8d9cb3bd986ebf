/*
 * Describes a realtime visit tracking event without the path whose single url field starts as an
 * empty string.
 */
package com.ralmevia.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

@Track(
    type = LogType.Visit,
    realtime = true,
    eventId = "bj_wntc_visit",
    includePath = false
)
public class TrackBjWntcVisit implements ProguardKeep {

    public String url = "";
}
