package com.ralmevia.queen.chat.entity;

import com.ralmevia.common.base.BaseEntity;

/** Whether a chat with the user may be opened; reason when not. */
public class MessageContactEnableEntity extends BaseEntity {
    public int enable;
    public String reason;

    public boolean isEnable() {
        // Only 1 enables; 0 or any other value means disabled.
        return enable == 1;
    }
}
