/*
 * Turns a message's type number and content JSON into a typed entity object. parseMessage looks up
 * the target class with classOf and hands both to fastjson. When the type has no class or parsing
 * throws, it returns null instead of propagating, so callers only need a null check.
 */
package com.ralmevia.queen.chat;

import com.alibaba.fastjson.JSON;
import com.ralmevia.queen.chat.entity.msg_entity.MsgActivity;
import com.ralmevia.queen.chat.entity.msg_entity.MsgCard;
import com.ralmevia.queen.chat.entity.msg_entity.MsgGif;
import com.ralmevia.queen.chat.entity.msg_entity.MsgHiGif;
import com.ralmevia.queen.chat.entity.msg_entity.MsgHiText;
import com.ralmevia.queen.chat.entity.msg_entity.MsgImage;
import com.ralmevia.queen.chat.entity.msg_entity.MsgText;
import com.ralmevia.queen.chat.entity.msg_entity.MsgTopic;
import com.ralmevia.queen.chat.entity.msg_entity.MsgTopicLike;
import com.ralmevia.queen.chat.entity.msg_entity.MsgTxtLink;
import com.ralmevia.queen.chat.entity.msg_entity.MsgVoice;

/** Parses a message's content JSON into the entity class of its type; null for unknown types or bad JSON. */
public class MessageEntityParser {

    public static Object parseMessage(int type, String json) {
        Class<?> clazz = classOf(type);
        if (clazz == null) {
            return null;
        }
        try {
            // Any exception thrown while parsing, such as for malformed JSON, is caught and turned
            // into null.
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps a type number to its entity class. Type 5 and any number outside 1 to 13 have no case
     * and give null, so parseMessage returns before parsing.
     */
    private static Class<?> classOf(int type) {
        switch (type) {
            case 1:
                return MsgText.class;
            case 2:
                return MsgImage.class;
            case 3:
                return MsgCard.class;
            case 4:
                return MsgTxtLink.class;
            case 6:
                return MsgVoice.class;
            case 7:
            // Types 7 and 12 share MsgTopic, so the parsed object alone cannot tell them apart and
            // callers must keep the type.
            case 12:
                return MsgTopic.class;
            case 8:
                return MsgActivity.class;
            case 9:
                return MsgGif.class;
            case 10:
                return MsgHiText.class;
            case 11:
                return MsgHiGif.class;
            case 13:
                return MsgTopicLike.class;
            default:
                return null;
        }
    }
}
