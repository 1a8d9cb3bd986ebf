package com.ralmevia.queen.like.entity;

import com.ralmevia.common.base.BaseEntity;

/**
 * Purchase state of the like pages: paid 1 when bought.
 */
public class LikeIapEntity extends BaseEntity {
    /**
     * Only 1 counts as paid; LikeIapHelper treats any other value as unpaid.
     */
    public int paid;
}
