/*
 * One recommended user: the numeric uid, a token string, and the full profile as a UserInfoEntity.
 */
package com.ralmevia.queen.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.ralmevia.common.user.entity.UserInfoEntity;
/**
 * A recommended user.
 */
public class RecommendEntity extends BaseEntity implements ProguardKeep {
    public int uid;
    public String token;
    public UserInfoEntity info;
}
