package com.ralmevia.queen.topic.entity.hot;

import com.ralmevia.common.base.BaseEntity;

import java.util.List;

/**
 * Answer of the hot-topic requests (their page is not part of this version).
 */
public class TopicHotListRspEntity extends BaseEntity {
    /**
     * data is the list itself, not an object wrapping a list.
     */
    public List<TopicHotListEntity> data;
}
