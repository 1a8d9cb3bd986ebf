/*
 * Wraps one topic with its author in the response's data field.
 */
package com.ralmevia.queen.topic.entity;

import com.ralmevia.common.base.BaseEntity;

/**
 * Answer of TOPIC_QUERY.
 */
public class TopicDetailRspEntity extends BaseEntity {
    public TopicDetailEntity data;
}
