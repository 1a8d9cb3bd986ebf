/*
 * Describes a realtime action tracking event without the path, carrying platform and result fields
 * that both start as empty strings.
 */
package com.ralmevia.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

@Track(
    type = LogType.Action,
    realtime = true,
    eventId = "bj_share_result",
    includePath = false
)
public class TrackBjShareResult implements ProguardKeep {

    public String platform = "";
    public String result = "";

}
