/*
 * Pairs a required user info record with optional text content. content stays null until it is
 * assigned.
 */
package com.ralmevia.queen.match_pair.entity;

import android.support.annotation.NonNull;

import com.ralmevia.common.user.entity.UserInfoEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class AppInnerEntity implements ProguardKeep {
    public UserInfoEntity mUserInfo;
    public String content;

    public AppInnerEntity(@NonNull UserInfoEntity userInfoEntity) {
        this.mUserInfo = userInfoEntity;
    }
}
