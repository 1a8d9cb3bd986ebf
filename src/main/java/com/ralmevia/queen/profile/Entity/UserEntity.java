/*
 * Response payload wrapping one UserInfoEntity in info; ProfileNavigator drops responses where
 * info is null.
 */
package com.ralmevia.queen.profile.Entity;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.user.entity.UserInfoEntity;

public class UserEntity extends BaseEntity{
    public UserInfoEntity info;
}
