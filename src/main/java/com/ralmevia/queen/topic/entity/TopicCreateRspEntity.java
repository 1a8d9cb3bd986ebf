/*
 * Response of the create-topic request: data.topic_info is the new topic, carrying
 * first_voice_topic_flag on top of every TopicEntity field.
 */
package com.ralmevia.queen.topic.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Answer of TOPIC_CREATE.
 */
public class TopicCreateRspEntity extends BaseEntity {
    public TopicCreateData data;

    public static class TopicCreateData implements ProguardKeep {
        public TopicCreated topic_info;
    }

    public static class TopicCreated extends TopicEntity {
        public int first_voice_topic_flag;
    }
}
