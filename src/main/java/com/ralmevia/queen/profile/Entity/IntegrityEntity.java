/*
 * Plain fields for one entry of the item list in IntegrityRspEntity's data.
 */
package com.ralmevia.queen.profile.Entity;

import com.ralmevia.common.base.BaseEntity;

public class IntegrityEntity extends BaseEntity {
    public int type;
    public String label;
    public int complete;
    public int percent;
}
