package com.ralmevia.queen.profile;

import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.profile.Entity.UserEntity;

import rx.Observable;
import rx.functions.Func1;

/**
 * Returns the cached user when one exists, otherwise fetches it from the server.
 */
public class UserInfoLoader {

    public static Observable<UserInfoEntity> loadUserInfo() {
        // A cached entity is emitted as-is, with no network call, so it can be stale.
        UserInfoEntity userInfoEntity = QueenUserManager.ins().getUserInfo();
        if (userInfoEntity != null) {
            return Observable.just(userInfoEntity);
        } else {
            return ProfileNetmanager.getSelfUserInfo().map(new Func1<RspQueenDefault<UserEntity>, UserInfoEntity>() {
                @Override
                public UserInfoEntity call(RspQueenDefault<UserEntity> rspQueenDefault) {
                    return toUserInfo(rspQueenDefault);
                }

                private UserInfoEntity toUserInfo(RspQueenDefault<UserEntity> rsp) {
                    // A failed or empty response maps to null, so subscribers receive a null item
                    // rather than an error.
                    if (rsp.isSuccess && rsp.getResultEntity() != null && rsp.getResultEntity().info != null) {
                        // The cache is updated only on success, so the next call skips the
                        // network.
                        QueenUserManager.ins().updateUserInfo(rsp.getResultEntity().info);
                        return rsp.getResultEntity().info;
                    } else {
                        return null;
                    }
                }


            });
        }

    }
}
