package com.ralmevia.queen.topic.entity;

import java.io.Serializable;

/**
 * What the create-topic page starts with (tag, activity, content type, source, lyric).
 */
public class TopicCreateParam implements Serializable {
    /**
     * Serializable, so every field must stay serializable; all are primitives or String.
     */
    public String tag;
    public long activity_id;
    public int content_type;
    public boolean isRegister;
    public int from;
    public int showType;
    public long lrc_id;
}
