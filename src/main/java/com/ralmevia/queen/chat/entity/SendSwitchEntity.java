package com.ralmevia.queen.chat.entity;

import com.ralmevia.common.base.BaseEntity;

/** Send switches of a conversation: img 1 when images may be sent. */
public class SendSwitchEntity extends BaseEntity {
    public int img;

    /**
     * Any value other than 1, including the default 0, blocks images.
     */
    public boolean isImgOk() {
        return img == 1;
    }
}
