/*
 * Holds one chat message as the server sends it and exposes it through IChatMessage. Fields are
 * public and keep the server's snake_case names. Getters return them unchanged, and after parsing
 * only content and has_read have setters.
 */
package com.ralmevia.queen.chat.entity;

import com.ralmevia.chatdata.entity.IChatMessage;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/** A chat message as the server sends it; version_id orders the changes of a conversation. */
public class QueenChatMessage implements IChatMessage, ProguardKeep {
    public int peer_id;
    public long msgid;
    /**
     * seq_id is the key the chat page uses to find, update or skip a message that is already
     * shown.
     */
    public long seq_id;
    public long version_id;
    public int type;
    public String content;
    public long create_time;
    public int status;
    public int has_read;
    public boolean is_sender;

    @Override
    public int getPeer_id() {
        return peer_id;
    }

    @Override
    public long getMsgid() {
        return msgid;
    }

    @Override
    public long getSeq_id() {
        return seq_id;
    }

    public long getVersion_id() {
        return version_id;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public long getCreate_time() {
        return create_time;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public int getHas_read() {
        return has_read;
    }

    /**
     * Lets the read flag change after the message is parsed.
     */
    @Override
    public void setHas_read(int has_read) {
        this.has_read = has_read;
    }

    @Override
    public boolean getIs_sender() {
        return is_sender;
    }

    /**
     * Status 0 counts as normal; every other value, including one not known here, does not.
     */
    @Override
    public boolean isNormalStatus() {
        return status == 0;
    }
}
