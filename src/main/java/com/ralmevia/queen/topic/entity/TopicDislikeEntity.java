package com.ralmevia.queen.topic.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Result of a dislike or of the topic popup: an operation hint and the visits left today.
 */
public class TopicDislikeEntity implements ProguardKeep {
    /**
     * Operation hint, shared by the dislike and the popup answers.
     */
    public TopicOeraActionEntity oper_action;
    public int visit_count;
}
