/*
 * One page of a topic's replies: all_count is the total, is_last_page an int flag, list this
 * page's replies with authors.
 */
package com.ralmevia.queen.topic.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.List;

/**
 * Answer of TOPIC_REPLY_LIST.
 */
public class TopicDetailReplyRspEntity extends BaseEntity {
    public TopicDetailReplyList data;

    public static class TopicDetailReplyList implements ProguardKeep {
        public int all_count;
        public int is_last_page;
        public List<TopicDetailReplyEntity> list;
    }
}
