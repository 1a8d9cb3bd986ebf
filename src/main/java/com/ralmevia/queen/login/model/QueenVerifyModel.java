/*
 * Sends the SMS code check through LoginNetManager and delivers its result, or its error, on the
 * Android main thread.
 */
package com.ralmevia.queen.login.model;

import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.login.LoginNetManager;
import com.ralmevia.queen.login.entity.VerifyCodeResultEntity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The SMS code check, answered on the main thread.
 */
public class QueenVerifyModel {

    public Observable<RspQueenDefault<VerifyCodeResultEntity>> verifyMsgCode(String code, String sms_id, String dial_code, String phone_num, String action) {
        return LoginNetManager.verifyMsgCode(code, sms_id, dial_code, phone_num, action).observeOn(AndroidSchedulers.mainThread());
    }
}
