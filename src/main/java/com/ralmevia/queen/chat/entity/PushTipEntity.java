package com.ralmevia.queen.chat.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/** A "tips" push (img_unlock, image_verified) about a peer. */
public class PushTipEntity implements ProguardKeep {
    public String type;
    /**
     * Names the tip; peer_id is the chat it concerns.
     */
    public String tips_type;
    public int peer_id;
}
