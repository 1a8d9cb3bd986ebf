/*
 * One page of the users who liked a topic: all_count is the total, is_last_page an int flag, list
 * this page's entries.
 */
package com.ralmevia.queen.topic.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.List;

/**
 * Answer of TOPIC_LIKE_LIST.
 */
public class TopicDetailLikeRspEntity extends BaseEntity {
    public TopicDetailLikeList data;

    public static class TopicDetailLikeList implements ProguardKeep {
        public int all_count;
        public int is_last_page;
        public List<TopicDetailLikeEntity> list;
    }
}
