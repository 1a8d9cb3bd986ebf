package com.ralmevia.queen.chat.entity.msg_entity;

/** Content of a greeting gif message (type 11). */
public class MsgHiGif extends MsgGif {
}
