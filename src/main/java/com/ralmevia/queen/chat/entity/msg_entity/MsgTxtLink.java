/*
 * Holds a text-with-links message: its text and a list of ChatSuperLinkEntity entries; both may be
 * null.
 */
package com.ralmevia.queen.chat.entity.msg_entity;

import com.ralmevia.queen.chat.entity.ChatSuperLinkEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.List;

/** Content of a text-with-links message (type 4). */
public class MsgTxtLink implements ProguardKeep {
    public String content;
    public List<ChatSuperLinkEntity> link_infos;
}
