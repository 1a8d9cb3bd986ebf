package com.ralmevia.queen.topic.entity;

import com.ralmevia.common.base.BaseEntity;

/**
 * Answer of TOPIC_NO_INTEREST and TOPIC_POPUP.
 */
public class TopicDislikeRspEntity extends BaseEntity {
    /**
     * One class serves both answers, so their data must keep one shape.
     */
    public TopicDislikeEntity data;
}
