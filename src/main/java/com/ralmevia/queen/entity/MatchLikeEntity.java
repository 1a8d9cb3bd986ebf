package com.ralmevia.queen.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/** A "letter" or "topic_reply" push: who it is from, the letter and the reply text. */
public class MatchLikeEntity implements ProguardKeep {
    public String type;
    /**
     * peer_id is an int and letter_id a long; both are 0 when missing.
     */
    public int peer_id;
    public long letter_id;
    public String content;
}
