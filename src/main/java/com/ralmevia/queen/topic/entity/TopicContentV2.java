package com.ralmevia.queen.topic.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Voice content sent when creating a topic.
 */
public class TopicContentV2 implements ProguardKeep {
    public String voice_url;
    public int duration;
    /**
     * Only the lyric's id is sent here; the returned TopicContentV2Entity carries the whole lyric.
     */
    public long lyric_id;
}
