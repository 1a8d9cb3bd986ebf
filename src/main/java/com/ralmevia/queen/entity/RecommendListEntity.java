/*
 * Wrapper of the recommendation list; each element pairs a uid and token with the user's profile
 * info.
 */
package com.ralmevia.queen.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.List;
/**
 * Answer of REC_LIST.
 */
public class RecommendListEntity extends BaseEntity implements ProguardKeep {
    public List<RecommendEntity> recommendation;
}
