/*
 * Response wrapper whose data field holds one letter plus user info.
 */
package com.ralmevia.queen.notes.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class LetterDetailResult extends BaseEntity implements ProguardKeep {

    public SmallLetterEntity data;
}
