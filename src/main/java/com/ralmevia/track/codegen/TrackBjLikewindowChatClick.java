/*
 * Describes the bj_likewindow_chat_click event as a non-realtime Click log without path; it holds
 * six String fields, active_id, from, obj_id, obj_uid, token and type, each empty by default.
 */
package com.ralmevia.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

@Track(
    type = LogType.Click,
    realtime = false,
    eventId = "bj_likewindow_chat_click",
    includePath = false
)
public class TrackBjLikewindowChatClick implements ProguardKeep {

    public String active_id = "";

    public String from = "";

    public String obj_id = "";

    public String obj_uid = "";

    public String token = "";

    public String type = "";
}
