/*
 * Describes a realtime click tracking event that includes the path and carries no fields of its
 * own.
 */
package com.ralmevia.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

@Track(
    type = LogType.Click,
    realtime = true,
    eventId = "bj_wx_login_click",
    includePath = true
)
public class TrackBjWxLoginClick implements ProguardKeep {

}
