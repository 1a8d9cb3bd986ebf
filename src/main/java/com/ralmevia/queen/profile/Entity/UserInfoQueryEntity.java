/*
 * Response wrapper that carries a RecommendEntity in its data field.
 */
package com.ralmevia.queen.profile.Entity;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.queen.entity.RecommendEntity;

public class UserInfoQueryEntity extends BaseEntity {
    public RecommendEntity data;
}
