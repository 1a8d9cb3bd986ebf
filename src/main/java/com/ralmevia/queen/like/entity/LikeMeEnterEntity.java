package com.ralmevia.queen.like.entity;

import com.ralmevia.common.base.BaseEntity;

/**
 * The like-me entry: how many like me, how many are unread, and the latest liker's portrait.
 */
public class LikeMeEnterEntity extends BaseEntity {
    public int total;
    /**
     * The counts are 0 unless set; cover_portrait stays null unless set.
     */
    public int unread_num;
    public String cover_portrait;
}
