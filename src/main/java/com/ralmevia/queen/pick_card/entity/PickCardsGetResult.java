package com.ralmevia.queen.pick_card.entity;

import com.ralmevia.common.base.BaseEntity;

import java.util.List;

/**
 * The cards dealt to the user and the user's pick privilege.
 */
public class PickCardsGetResult extends BaseEntity {
    public List<PickCardDetailEntity> cards;
    public Privilege privilege;

    /**
     * Plain counts as received. Nothing here ties pick_rest_cnt to pick_used_cnt.
     */
    public static class Privilege extends BaseEntity {
        public int pick_rest_cnt;
        public int pick_used_cnt;
    }
}
