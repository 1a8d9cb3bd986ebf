/*
 * Response wrapper whose data field carries a single int visit count, held in a nested static
 * type.
 */
package com.ralmevia.queen.topic.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class TopicLikeRspEntity extends BaseEntity {
    public TopicLikeEntity data;

    public static class TopicLikeEntity implements ProguardKeep {
        public int visit_count;
    }
}
