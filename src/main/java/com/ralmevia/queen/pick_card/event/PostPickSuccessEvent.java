package com.ralmevia.queen.pick_card.event;

/**
 * Posted after a pick was sent to the user with this uid.
 */
public class PostPickSuccessEvent {
    public int uid;

    /**
     * uid is the user the pick was sent to.
     */
    public PostPickSuccessEvent(int uid) {
        this.uid = uid;
    }
}
