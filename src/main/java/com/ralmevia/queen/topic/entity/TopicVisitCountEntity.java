/*
 * Response wrapper whose data holds an int count and an optional TopicOeraActionEntity, both in a
 * nested static type.
 */
package com.ralmevia.queen.topic.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class TopicVisitCountEntity extends BaseEntity {
    public TopicVisitCount data;

    public static class TopicVisitCount implements ProguardKeep {
        public int count;
        public TopicOeraActionEntity oper_action;
    }
}
