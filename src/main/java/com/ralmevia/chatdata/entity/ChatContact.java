/*
 * A plain greenDAO entity holding one CHAT_CONTACT row. Each field mirrors a column of the same
 * name, and ChatContactDao reads and writes the fields only through the all-args constructor, the
 * getters and the setters. id stays null until the row is inserted; the DAO then writes the
 * assigned rowid back through setId.
 */
package com.ralmevia.chatdata.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 本地库中的一个会话。last_msg 为最后一条消息的 JSON，sort_key 为会话排序时间；flag 为 1 时不展示
 */
@Entity
public class ChatContact implements IChatContact {
    /**
     * autoincrement corresponds to INTEGER PRIMARY KEY AUTOINCREMENT in createTable. The boxed
     * Long lets null mean "not inserted yet".
     */
    @Id(autoincrement = true)
    private Long id;
    private int peer_id;
    private String contact_user;
    private int contact_type;
    private long last_msgid;
    private String last_msg;
    private int unread_count;
    private int unread_gift_count;
    private int flag;
    /**
     * state is the only nullable number in the entity; callers must check for null before unboxing
     * it.
     */
    private Integer state;
    private long sort_key;

    /**
     * Parameter order follows the column order used by ChatContactDao.readEntity. Swapping two
     * parameters of the same type would silently move values between fields.
     */
    public ChatContact(Long id, int peer_id, String contact_user, int contact_type, long last_msgid, String last_msg,
                       int unread_count, int unread_gift_count, int flag, Integer state, long sort_key) {
        this.id = id;
        this.peer_id = peer_id;
        this.contact_user = contact_user;
        this.contact_type = contact_type;
        this.last_msgid = last_msgid;
        this.last_msg = last_msg;
        this.unread_count = unread_count;
        this.unread_gift_count = unread_gift_count;
        this.flag = flag;
        this.state = state;
        this.sort_key = sort_key;
    }

    /**
     * Builds a contact before insert: numbers start at 0, and the strings, state and id start at
     * null.
     */
    public ChatContact() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getPeer_id() {
        return peer_id;
    }

    public void setPeer_id(int peer_id) {
        this.peer_id = peer_id;
    }

    public String getContact_user() {
        return contact_user;
    }

    public void setContact_user(String contact_user) {
        this.contact_user = contact_user;
    }

    public int getContact_type() {
        return contact_type;
    }

    public void setContact_type(int contact_type) {
        this.contact_type = contact_type;
    }

    public long getLast_msgid() {
        return last_msgid;
    }

    public void setLast_msgid(long last_msgid) {
        this.last_msgid = last_msgid;
    }

    public String getLast_msg() {
        return last_msg;
    }

    public void setLast_msg(String last_msg) {
        this.last_msg = last_msg;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public int getUnread_gift_count() {
        return unread_gift_count;
    }

    public void setUnread_gift_count(int unread_gift_count) {
        this.unread_gift_count = unread_gift_count;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Can return null, because readEntity maps a NULL STATE column to null.
     */
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public long getSort_key() {
        return sort_key;
    }

    public void setSort_key(long sort_key) {
        this.sort_key = sort_key;
    }
}
