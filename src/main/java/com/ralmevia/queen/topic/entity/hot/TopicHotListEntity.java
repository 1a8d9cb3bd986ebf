package com.ralmevia.queen.topic.entity.hot;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.ralmevia.queen.topic.entity.TopicRecEntity;

import java.util.List;

/**
 * One hot-topic activity (its page is not part of this version).
 */
public class TopicHotListEntity implements ProguardKeep {
    public long activity_id;
    public int type;
    public TopicHotConfigEntity activity_config;
    /**
     * Sent separately, so it need not equal the size of topics.
     */
    public int topic_sum;
    public List<TopicRecEntity> topics;
    public String img_url;
    public String img_link_url;
}
