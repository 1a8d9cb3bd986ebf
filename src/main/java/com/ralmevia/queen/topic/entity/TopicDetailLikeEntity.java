package com.ralmevia.queen.topic.entity;

import com.ralmevia.common.user.entity.UserInfoEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * One user who liked a topic, with the time of the like.
 */
public class TopicDetailLikeEntity implements ProguardKeep {
    public UserInfoEntity user_info;
    /**
     * Time of the like, not of the topic itself.
     */
    public long create_time;
}
