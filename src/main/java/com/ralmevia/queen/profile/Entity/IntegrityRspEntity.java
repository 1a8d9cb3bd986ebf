/*
 * Response shape whose data holds a total, reward text, a Reward with threshold and tips, and the
 * list of IntegrityEntity items.
 */
package com.ralmevia.queen.profile.Entity;

import com.ralmevia.common.base.BaseEntity;

import java.util.List;

public class IntegrityRspEntity extends BaseEntity {

    public IntegrityDataEntity data;

    /**
     * Field names match the response keys directly, since no SerializedName annotations are used.
     */
    public static class IntegrityDataEntity extends BaseEntity {
        public int total;
        public String reward_text;
        public Reward reward;
        public List<IntegrityEntity> item;
    }

    public static class Reward extends BaseEntity {
        public int threshold;
        public String tip;
        public String finish_tip;
    }

}
