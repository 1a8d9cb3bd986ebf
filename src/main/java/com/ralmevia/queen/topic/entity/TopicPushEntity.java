/*
 * Push payload with a content string that defaults to empty rather than null, and an int peer id.
 */
package com.ralmevia.queen.topic.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

public class TopicPushEntity implements ProguardKeep {
    public String content = "";
    public int peer_id;
}
