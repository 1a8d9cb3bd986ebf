package com.ralmevia.queen.topic.entity;

import com.ralmevia.common.user.entity.UserInfoEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * One reply to a topic with its author.
 */
public class TopicDetailReplyEntity implements ProguardKeep {
    public UserInfoEntity user_info;
    /**
     * The author is kept beside the reply, not inside reply_info.
     */
    public TopicReplyInfoEntity reply_info;
}
