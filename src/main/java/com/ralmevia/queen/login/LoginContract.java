/*
 * Declares the login presenter and the five views it answers. Each screen registers its view
 * through a setter and calls a presenter method. Later it receives a callback with a success flag
 * or registered value, the result entity, and an error code and message.
 */
package com.ralmevia.queen.login;

import com.ralmevia.common.user.entity.LoginResultEntity;
import com.ralmevia.queen.login.entity.GetMsgCodeResultEntity;
import com.ralmevia.queen.login.entity.UserRegisteredEntity;
import com.ralmevia.queen.login.entity.VerifyCodeResultEntity;

/**
 * The login presenter and the views of the login screens.
 */
public interface LoginContract {

    interface ILoginPresenter {
        void setLoginPwView(ILoginPwView loginPwView);

        void setPhoneInputView(IPhoneInputView view);

        void setPWSettingView(IPWSettingView PWSettingView);

        void setVerifyMsgCodeView(IVerifyMsgCodeView verifyMsgCodeView);

        void setOAuthView(ILoginOAuthView OAuthView);

        /**
         * The answer's type matches IVerifyMsgCodeView.getMsgCodeResult.
         */
        void getMsgCode(String dial_code, String phone_num, String action);

        void pwUserLogin(String dial_code, String open_id, String password, String token);

        /**
         * Takes the filled LoginNetManager param, so the caller sets login_mode, open_id and
         * access_token itself.
         */
        void oauthLogin(LoginNetManager.UserOAuthLoginParam param);

        void checkUserRegistered(String dial_code, String open_id);

        void updateLoginPw(String dial_code, String open_id, String password, String action, String token);

        /**
         * sms_id matches the SMS_ID extra that LoginNavigator passes to the verify screen.
         */
        void verifyMsgCode(String code, String sms_id, String dial_code, String phone_num, String action);

        void release();
    }

    interface IPhoneInputView {
        /**
         * registered arrives as an int beside the full entity, with an error code and message for
         * a failed check.
         */
        void isRegistered(int registered, UserRegisteredEntity registeredEntity, int errorCode, String errorMessage);

        void requestFailed(int errorCode, String errorMessage);

        /**
         * The phone screen is the only view here that receives the presenter itself.
         */
        void setPresenter(ILoginPresenter presenter);
    }

    interface ILoginPwView {
        void loginResult(boolean success, LoginResultEntity entity, int errorCode, String errorMessage);
    }

    interface IPWSettingView {
        void settingPwSuccess();

        void settingPwFailed(int errorCode, String errorMessage);
    }

    interface IVerifyMsgCodeView {
        void getMsgCodeResult(boolean success, GetMsgCodeResultEntity entity, int errorCode, String errorMessage);

        void verifyCodeResult(boolean success, VerifyCodeResultEntity entity, int errorCode, String errorMessage);
    }

    interface ILoginOAuthView {
        void oAuthLoginResult(boolean success, LoginResultEntity data, int errorCode, String errorMessage);
    }
}
