/*
 * Describes the bj_chat_link_click event as a non-realtime Click log without path, with a url
 * String defaulting to empty.
 */
package com.ralmevia.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

@Track(
    type = LogType.Click,
    realtime = false,
    eventId = "bj_chat_link_click",
    includePath = false
)
public class TrackBjChatLinkClick implements ProguardKeep {

    public String url = "";
}
