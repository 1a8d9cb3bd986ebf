package com.ralmevia.queen.topic.entity;

import com.ralmevia.common.user.entity.UserInfoEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * A topic with its author, as TOPIC_QUERY returns it.
 */
public class TopicDetailEntity implements ProguardKeep {
    public TopicEntity topic_info;
    /**
     * The author is kept beside the topic, not inside TopicEntity.
     */
    public UserInfoEntity user_info;
}
