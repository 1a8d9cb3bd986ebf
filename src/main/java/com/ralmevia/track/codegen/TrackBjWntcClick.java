/*
 * Describes a realtime click tracking event without the path whose single url field starts as an
 * empty string.
 */
package com.ralmevia.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

@Track(
    type = LogType.Click,
    realtime = true,
    eventId = "bj_wntc_click",
    includePath = false
)
public class TrackBjWntcClick implements ProguardKeep {

    public String url = "";
}
