/*
 * A greenDAO entity for one CHAT_MESSAGE row, with fields mirroring the columns that
 * ChatMessageDao binds and reads, plus named codes for the status field. isNormalStatus is its
 * only logic: it compares status with STATUS_NORMAL.
 */
package com.ralmevia.chatdata.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 本地库中的一条聊天消息。status: 0 正常，1、2 不展示，3 发送中，4、5 发送失败；flag 为 1 时不展示
 */
@Entity
public class ChatMessage implements IChatMessage {
    /**
     * These named status codes are used by isNormalStatus and by callers. status itself is a plain
     * int that is never range-checked here.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_SENDING = 3;
    public static final int STATUS_FAILED = 4;

    /**
     * A boxed Long so that null can mean the message has not been inserted; the DAO fills it with
     * the rowid after insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private long msgid;
    private long seq_id;
    private int peer_id;
    private int has_read;
    private int type;
    private String content;
    private long create_time;
    private int status;
    private int flag;
    /**
     * Kept as a boolean here and stored as 0 or 1 in the IS_SENDER column.
     */
    private boolean is_sender;

    /**
     * Arguments follow the CHAT_MESSAGE column order that ChatMessageDao.readEntity passes them
     * in, so reordering parameters would shift values between same-typed fields.
     */
    public ChatMessage(Long id, long msgid, long seq_id, int peer_id, int has_read, int type, String content,
                       long create_time, int status, int flag, boolean is_sender) {
        this.id = id;
        this.msgid = msgid;
        this.seq_id = seq_id;
        this.peer_id = peer_id;
        this.has_read = has_read;
        this.type = type;
        this.content = content;
        this.create_time = create_time;
        this.status = status;
        this.flag = flag;
        this.is_sender = is_sender;
    }

    /**
     * Builds an unsaved message: id is null, content is null, status starts at 0 (STATUS_NORMAL)
     * and is_sender starts as false.
     */
    public ChatMessage() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMsgid() {
        return msgid;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    public long getSeq_id() {
        return seq_id;
    }

    public void setSeq_id(long seq_id) {
        this.seq_id = seq_id;
    }

    public int getPeer_id() {
        return peer_id;
    }

    public void setPeer_id(int peer_id) {
        this.peer_id = peer_id;
    }

    public int getHas_read() {
        return has_read;
    }

    public void setHas_read(int has_read) {
        this.has_read = has_read;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * ChatMessageDao calls this getter by this exact name when binding the IS_SENDER column.
     */
    public boolean getIs_sender() {
        return is_sender;
    }

    public void setIs_sender(boolean is_sender) {
        this.is_sender = is_sender;
    }

    @Override
    public boolean isNormalStatus() {
        // Only 0 counts as normal. Status 3 (STATUS_SENDING), 4 (STATUS_FAILED) or any other value
        // returns false.
        return status == STATUS_NORMAL;
    }
}
