package com.ralmevia.queen.chat.event;

/** The user broke the ice with peer_id by a voice reply to topic_id. */
public class ContactBreakIceEvent {
    public int peer_id;
    public long topic_id;

    /**
     * Both ids travel together, so one event names both the peer and the topic that was replied
     * to.
     */
    public ContactBreakIceEvent(int peer_id, long topic_id) {
        this.peer_id = peer_id;
        this.topic_id = topic_id;
    }
}
