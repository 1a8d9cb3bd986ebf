/*
 * Adds a LikeMeInfoEntity payload to BaseEntity as its data field.
 */
package com.ralmevia.queen.match_pair.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class LikeMeResult extends BaseEntity implements ProguardKeep {
    public LikeMeInfoEntity data;
}
