/*
 * Three string constants that topic code shares as keys, so every use spells them the same way.
 */
package com.ralmevia.queen.topic;

/**
 * 主题内全局Key集合
 */

public class TopicKeys {
    public static final String REC_ENTITY_KEY = "TOPIC_REC_ENTITY";

    public static final String FROM_KEY = "TOPIC_FROM";

    public static final String SUCCESS_COUNT_KEY = "TOPIC_SUCCESS_COUNT";
}
