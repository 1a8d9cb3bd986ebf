/*
 * Wraps each login request from LoginNetManager and moves its delivery to the Android main thread,
 * so subscribers can update views directly. Every method passes its arguments through unchanged.
 * The thread the request itself runs on is whatever LoginNetManager sets.
 */
package com.ralmevia.queen.login.model;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.entity.LoginResultEntity;
import com.ralmevia.queen.login.LoginNetManager;
import com.ralmevia.queen.login.entity.GetMsgCodeResultEntity;
import com.ralmevia.queen.login.entity.UserRegisteredEntity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Login requests, answered on the main thread for the login screens.
 */
public class QueenLoginModel {

    public Observable<RspQueenDefault<GetMsgCodeResultEntity>> getMsgCode(String dial_code, String phone_num, String action) {
        // observeOn only changes where results and errors are delivered, not where the network
        // call happens.
        return LoginNetManager.getMsgCode(dial_code, phone_num, action).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RspQueenDefault<LoginResultEntity>> pwUserLogin(String dial_code, String open_id, String password, String token) {
        return LoginNetManager.pwUserLogin(dial_code, open_id, password, token).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike pwUserLogin, this answer is a LoginNetManager.OAuthLoginResultEntity.
     */
    public Observable<RspQueenDefault<LoginNetManager.OAuthLoginResultEntity>> oauthLogin(LoginNetManager.UserOAuthLoginParam param) {
        return LoginNetManager.oauthLogin(param).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RspQueenDefault<UserRegisteredEntity>> checkUserRegistered(String dial_code, String open_id) {
        return LoginNetManager.checkUserRegistered(dial_code, open_id).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * action and token are passed through as they are, matching what the password setting screen
     * received.
     */
    public Observable<RspQueenDefault<BaseEntity>> updateLoginPw(String dial_code, String open_id, String password, String action, String token) {
        return LoginNetManager.updateLoginPw(dial_code, open_id, password, action, token).observeOn(AndroidSchedulers.mainThread());
    }
}
