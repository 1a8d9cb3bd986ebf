/*
 * Gives callers one Observable for the signed-in user's info, whichever source fills it, so they
 * need not check the store themselves.
 */
package com.ralmevia.queen.profile;

import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.profile.Entity.UserEntity;

import rx.Observable;

/**
 * The signed-in user's info: the stored copy, else USER_INFO_GET (stored on success); null when neither is had.
 */
public class UserInfoLoader {

    public static Observable<UserInfoEntity> loadUserInfo() {
        UserInfoEntity cached = QueenUserManager.getInstance().getUserInfo();
        if (cached != null) {
            return Observable.just(cached);
        }
        return ProfileNetmanager.getSelfUserInfo().map((RspQueenDefault<UserEntity> rsp) -> {
            // These checks run in order, so a failed response, a missing result entity or a
            // missing info field all end in a null emission, and subscribers must handle null.
            if (rsp != null && rsp.isSuccess() && rsp.getResultEntity() != null && rsp.getResultEntity().info != null) {
                QueenUserManager.getInstance().updateUserInfo(rsp.getResultEntity().info);
                return rsp.getResultEntity().info;
            }
            return null;
        });
    }
}
