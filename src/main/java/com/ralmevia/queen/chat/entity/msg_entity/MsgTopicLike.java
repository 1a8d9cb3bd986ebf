package com.ralmevia.queen.chat.entity.msg_entity;

/** Content of a topic-like message (type 13). */
public class MsgTopicLike extends MsgTopic {
}
