package com.ralmevia.queen.like.entity;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.queen.topic.entity.TopicRecEntity;

import java.util.List;

/**
 * One page of a like list; the next page starts after the last item's score_id.
 */
public class LikeListResult extends BaseEntity {
    /**
     * 1 marks the last page; it is 0 unless set, so paging continues.
     */
    public int is_last_page;
    public List<TopicRecEntity> list;
}
