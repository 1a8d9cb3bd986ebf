/*
 * Response wrapper whose data field holds a list of lyric entries.
 */
package com.ralmevia.queen.topic.entity;

import com.ralmevia.common.base.BaseEntity;

import java.util.List;

public class TopicLrcRspEntity extends BaseEntity {
    public List<TopicLyricEntity> data;
}
