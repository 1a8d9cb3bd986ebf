/*
 * Result type that extends BaseEntity and holds its TopicRecEntity list directly, with no data
 * wrapper around it.
 */
package com.ralmevia.queen.topic.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.List;

public class TopicUserExampleResult extends BaseEntity implements ProguardKeep {
    public List<TopicRecEntity> list;
}
