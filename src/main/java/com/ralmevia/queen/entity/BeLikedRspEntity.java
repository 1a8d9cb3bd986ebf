package com.ralmevia.queen.entity;

import com.ralmevia.common.base.BaseEntity;

/**
 * The answer of the liked-count request.
 */
public class BeLikedRspEntity extends BaseEntity {
    /**
     * Null unless set; check it before reading beliked_num.
     */
    public BeLikedEntity data;
}
