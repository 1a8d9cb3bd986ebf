/*
 * Describes the bj_shuoshuo_share_click event as a non-realtime Click log without path;
 * topic_gender, topic_id, topic_type and topic_uid are String fields, each the empty string until
 * set.
 */
package com.ralmevia.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

@Track(
    type = LogType.Click,
    realtime = false,
    eventId = "bj_shuoshuo_share_click",
    includePath = false
)
public class TrackBjShuoshuoShareClick implements ProguardKeep {

    public String topic_gender = "";

    public String topic_id = "";

    public String topic_type = "";

    public String topic_uid = "";
}
