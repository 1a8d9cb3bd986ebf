package com.ralmevia.queen.topic.model;

import com.ralmevia.queen.topic.entity.TopicRecEntity;

/**
 * Event asking to report the given recommended topic.
 */
public class TopicRecHolder {
    public TopicRecEntity topic;

    public TopicRecHolder(TopicRecEntity topic) {
        // Holds the same topic object the caller passed, not a copy.
        this.topic = topic;
    }
}
