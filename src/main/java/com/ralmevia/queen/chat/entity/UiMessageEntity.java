/*
 * Holds one chat message in the shape the chat list reads through IMessage: msgid, seq id, sender,
 * text, creation time, a raw status int and a raw read flag, all set by the constructor. Payload
 * fields (image, voice, card, link, tip, topic, topic-like, gif, greeting gif, greeting text,
 * activity) start null and are filled only through their setters after construction. Status and
 * read flag also have setters, so both can change after the object is built. The nested classes
 * are small holders for the payloads that have no message-entity type of their own.
 */
package com.ralmevia.queen.chat.entity;

import android.text.SpannableStringBuilder;

import com.ralmevia.chatui.commons.payload.IMessage;
import com.ralmevia.chatui.commons.payload.IUser;
import com.ralmevia.queen.chat.entity.msg_entity.MsgActivity;
import com.ralmevia.queen.chat.entity.msg_entity.MsgGif;
import com.ralmevia.queen.chat.entity.msg_entity.MsgHiGif;
import com.ralmevia.queen.chat.entity.msg_entity.MsgHiText;
import com.ralmevia.queen.chat.entity.msg_entity.MsgTopic;
import com.ralmevia.queen.chat.entity.msg_entity.MsgTopicLike;

import java.util.Date;

/** A message as the chat list shows it: id (msgid), seq id, sender, text or one payload, time, status. */
public class UiMessageEntity implements IMessage {
    private String id;
    private long seqId;
    /**
     * Typed as ChatMessageStatus but returned from getMsgUiUser as an IUser, so that type has to
     * implement IUser for this to compile.
     */
    private ChatMessageStatus user;
    private String text;
    private Date createdAt;
    private int status;
    /**
     * Read flag as an int; isHasRead treats only 1 as read, so 0, 2 or -1 all count as unread.
     */
    private int hasRead;

    /**
     * Payload fields stay null until their setter runs; each getter returns that null unchanged,
     * except getImageUrl, which unwraps.
     */
    private Image image;
    private Voice voice;
    private Card uiCard;
    private UiWithLink uiWithLink;
    private UiTip uiTip;
    private MsgTopic msgTopic;
    private MsgTopicLike msgTopicLike;
    private MsgGif msgGif;
    private MsgHiGif msgHiGif;
    private MsgHiText msgHiText;
    private MsgActivity msgActivity;

    /**
     * Takes only the core fields; the caller attaches a payload afterwards with the matching
     * setter.
     */
    public UiMessageEntity(String id, long seqId, ChatMessageStatus user, String text, Date createdAt, int status, int hasRead) {
        this.id = id;
        this.seqId = seqId;
        this.user = user;
        this.text = text;
        this.createdAt = createdAt;
        this.status = status;
        this.hasRead = hasRead;
    }

    @Override
    public String getMsgUiId() {
        return id;
    }

    @Override
    public long getMsgUiSeqId() {
        return seqId;
    }

    @Override
    public IUser getMsgUiUser() {
        return user;
    }

    @Override
    public String getMsgUiText() {
        return text;
    }

    @Override
    public int getMsgUiStatus() {
        return status;
    }

    public void setMsgUiStatus(int status) {
        this.status = status;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public boolean isHasRead() {
        return hasRead == 1;
    }

    /**
     * Stores the raw value; pass 1 to mark the message read, since any other value makes isHasRead
     * return false.
     */
    public void setUiHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    /**
     * Returns null both when no Image was set and when the Image's url is null, so one null check
     * covers both cases.
     */
    public String getImageUrl() {
        return image == null ? null : image.url;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public Voice getUiVoice() {
        return voice;
    }

    public void setVoice(Voice voice) {
        this.voice = voice;
    }

    public Card getUiCard() {
        return uiCard;
    }

    public void setUiCard(Card uiCard) {
        this.uiCard = uiCard;
    }

    public UiWithLink getUiWithLink() {
        return uiWithLink;
    }

    public void setUiWithLink(UiWithLink uiWithLink) {
        this.uiWithLink = uiWithLink;
    }

    public UiTip getUiTip() {
        return uiTip;
    }

    public void setUiTip(UiTip uiTip) {
        this.uiTip = uiTip;
    }

    public MsgTopic getMsgTopic() {
        return msgTopic;
    }

    public void setMsgTopic(MsgTopic msgTopic) {
        this.msgTopic = msgTopic;
    }

    public MsgTopicLike getMsgTopicLike() {
        return msgTopicLike;
    }

    public void setMsgTopicLike(MsgTopicLike msgTopicLike) {
        this.msgTopicLike = msgTopicLike;
    }

    public MsgGif getMsgGif() {
        return msgGif;
    }

    public void setMsgGif(MsgGif msgGif) {
        this.msgGif = msgGif;
    }

    public MsgHiGif getMsgHiGif() {
        return msgHiGif;
    }

    public void setMsgHiGif(MsgHiGif msgHiGif) {
        this.msgHiGif = msgHiGif;
    }

    public MsgHiText getMsgHiText() {
        return msgHiText;
    }

    public void setMsgHiText(MsgHiText msgHiText) {
        this.msgHiText = msgHiText;
    }

    public MsgActivity getMsgActivity() {
        return msgActivity;
    }

    public void setMsgActivity(MsgActivity msgActivity) {
        this.msgActivity = msgActivity;
    }

    public static class Image {
        public String url;

        public Image(String url) {
            this.url = url;
        }
    }

    /**
     * Fields are private and have no setters, so a Voice keeps its url and duration once built.
     */
    public static class Voice {
        private String url;
        private int duration;

        public Voice(String url, int duration) {
            this.url = url;
            this.duration = duration;
        }

        public String getUrl() {
            return url;
        }

        public int getDuration() {
            return duration;
        }
    }

    public static class Card {
        public String content;
        public int peer_id;

        public Card(String content, int peer_id) {
            this.content = content;
            this.peer_id = peer_id;
        }
    }

    public static class UiWithLink {
        public String portrait;
        public String content;

        public UiWithLink(String portrait, String content) {
            this.portrait = portrait;
            this.content = content;
        }
    }

    /**
     * Keeps the tip as a SpannableStringBuilder so styled spans survive into the view; its seqId
     * is stored apart from the message's own seqId.
     */
    public static class UiTip {
        public SpannableStringBuilder uiTip;
        public long seqId;
        public int tip_type;

        public UiTip(SpannableStringBuilder uiTip, long seqId, int tip_type) {
            this.uiTip = uiTip;
            this.seqId = seqId;
            this.tip_type = tip_type;
        }
    }
}
