package com.ralmevia.queen.pick_card.entity;

import com.ralmevia.common.base.BaseEntity;

/**
 * Share rules of the pick card: daily maximum, extra picks per share and per invitation.
 */
public class PickShareConfigEntity extends BaseEntity {
    public int day_max_cnt;
    /**
     * Extra picks one share grants. ShareNoTimeTodayDialog shows it in its message.
     */
    public int daily_share_add_cnt;
    public String invitation_code;
    public int invitation_add_cnt;
}
