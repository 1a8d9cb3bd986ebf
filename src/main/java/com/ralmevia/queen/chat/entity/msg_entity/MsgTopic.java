package com.ralmevia.queen.chat.entity.msg_entity;

import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.topic.entity.TopicEntity;
import com.ralmevia.queen.topic.entity.TopicReplyInfoEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/** Content of a topic message (types 7, 12): the topic, the reply and the other user. */
public class MsgTopic implements ProguardKeep {
    /**
     * MsgTopicLike extends this class, so a field added here is also added to the topic-like
     * content.
     */
    public TopicEntity topic;
    public TopicReplyInfoEntity reply;
    public UserInfoEntity other_user;
}
