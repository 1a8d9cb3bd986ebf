/*
 * Describes the bj_poker_list_like event as a non-realtime Action log without path, holding a
 * single obj_uid String that starts empty.
 */
package com.ralmevia.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

@Track(
    type = LogType.Action,
    realtime = false,
    eventId = "bj_poker_list_like",
    includePath = false
)
public class TrackBjPokerListLike implements ProguardKeep {

    public String obj_uid = "";
}
