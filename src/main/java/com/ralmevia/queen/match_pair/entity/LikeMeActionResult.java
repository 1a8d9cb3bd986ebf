/*
 * Adds a LikeMeActionEntity payload to BaseEntity. LikeActionRepository receives it wrapped in
 * RspQueenDefault.
 */
package com.ralmevia.queen.match_pair.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class LikeMeActionResult extends BaseEntity implements ProguardKeep {
    public LikeMeActionEntity data;
}
