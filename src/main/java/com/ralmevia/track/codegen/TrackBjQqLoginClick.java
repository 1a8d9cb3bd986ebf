/*
 * Describes a non-realtime click tracking event with the path excluded and no fields of its own.
 */
package com.ralmevia.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

@Track(
    type = LogType.Click,
    realtime = false,
    eventId = "bj_qq_login_click",
    includePath = false
)
public class TrackBjQqLoginClick implements ProguardKeep {

}
