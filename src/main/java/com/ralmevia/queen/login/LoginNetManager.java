/*
 * Wraps each login request in a static method. The method copies its arguments into a private
 * annotated param object and passes it to HttpWorkerWrapper.post with a response wrapper typed to
 * the expected result, returning the Observable. Every request here uses post. Only third-party
 * sign-in takes a param built by the caller, so UserOAuthLoginParam is public. Its answer nests
 * the login result one level deeper, in OAuthLoginResultEntity.data.
 */
package com.ralmevia.queen.login;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.entity.LoginResultEntity;
import com.ralmevia.queen.login.entity.GetMsgCodeResultEntity;
import com.ralmevia.queen.login.entity.UserRegisteredEntity;
import com.ralmevia.queen.login.entity.VerifyCodeResultEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.Observable;

/**
 * Requests of the login screens: registered check, SMS code, code check, password login and
 * change, third-party sign-in.
 */
public class LoginNetManager {

    /**
     * dial_code with open_id is the same pair that the password login and update params use to
     * name the account.
     */
    @ParamBuilder.Config(urlKey = "LOGIN_CHECK_REGISTERED", builder = InkeDefaultURLBuilder.class)
    private static class CheckRegisteredParam extends ParamEntity {
        public String dial_code;
        public String open_id;
    }

    @ParamBuilder.Config(urlKey = "LOGIN_SMS_CODE", builder = InkeDefaultURLBuilder.class)
    private static class MsgCodeParam extends ParamEntity {
        public String dial_code;
        public String phone_num;
        /**
         * action is sent as given; the same field exists on the code check and password update
         * params.
         */
        public String action;
    }

    @ParamBuilder.Config(urlKey = "LOGIN_VERIFY_CODE", builder = InkeDefaultURLBuilder.class)
    private static class VerifyCodeParam extends ParamEntity {
        public String code;
        public String sms_id;
        public String dial_code;
        public String phone_num;
        /**
         * Carries the typed code and sms_id along with every field of MsgCodeParam, so the number
         * and action are sent again.
         */
        public String action;
    }

    @ParamBuilder.Config(urlKey = "LOGIN_PASSWORD", builder = InkeDefaultURLBuilder.class)
    private static class PwLoginParam extends ParamEntity {
        public String dial_code;
        public String open_id;
        public String password;
        /**
         * Every field is sent as given; none of these methods checks for null or empty strings.
         */
        public String token;
    }

    @ParamBuilder.Config(urlKey = "LOGIN_PASSWORD_UPDATE", builder = InkeDefaultURLBuilder.class)
    private static class PwUpdateParam extends ParamEntity {
        public String dial_code;
        public String open_id;
        public String password;
        public String action;
        /**
         * This is PwLoginParam plus action, so the same dial_code, open_id and token name the
         * account whose password changes.
         */
        public String token;
    }

    /**
     * login_mode is LoginResultEntity.LOGIN_MODE_WEIXIN or LOGIN_MODE_QQ.
     */
    @ParamBuilder.Config(urlKey = "LOGIN_OAUTH", builder = InkeDefaultURLBuilder.class)
    public static class UserOAuthLoginParam extends ParamEntity {
        /**
         * Takes LoginResultEntity.LOGIN_MODE_WEIXIN or LOGIN_MODE_QQ to pick the provider that
         * open_id and access_token belong to.
         */
        public String login_mode;
        public String open_id;
        public String access_token;
    }

    public static class OAuthLoginResultEntity extends BaseEntity implements ProguardKeep {
        /**
         * The sign-in answer puts the login result under data, unlike pwUserLogin, whose wrapper
         * is typed to LoginResultEntity itself.
         */
        public LoginResultEntity data;
    }

    public static Observable<RspQueenDefault<UserRegisteredEntity>> checkUserRegistered(String dial_code, String open_id) {
        CheckRegisteredParam param = new CheckRegisteredParam();
        param.dial_code = dial_code;
        param.open_id = open_id;
        // Even this registered check goes through post, like every request in this class.
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(UserRegisteredEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<GetMsgCodeResultEntity>> getMsgCode(String dial_code, String phone_num, String action) {
        MsgCodeParam param = new MsgCodeParam();
        param.dial_code = dial_code;
        param.phone_num = phone_num;
        param.action = action;
        // The response is typed to GetMsgCodeResultEntity, the type that
        // IVerifyMsgCodeView.getMsgCodeResult receives.
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(GetMsgCodeResultEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<VerifyCodeResultEntity>> verifyMsgCode(String code, String sms_id, String dial_code, String phone_num, String action) {
        VerifyCodeParam param = new VerifyCodeParam();
        param.code = code;
        param.sms_id = sms_id;
        param.dial_code = dial_code;
        param.phone_num = phone_num;
        param.action = action;
        // The answer is typed to VerifyCodeResultEntity and passed back unchanged for the caller
        // to inspect.
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(VerifyCodeResultEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<LoginResultEntity>> pwUserLogin(String dial_code, String open_id, String password, String token) {
        PwLoginParam param = new PwLoginParam();
        param.dial_code = dial_code;
        param.open_id = open_id;
        param.password = password;
        param.token = token;
        // A successful answer holds LoginResultEntity directly, with no data wrapper.
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(LoginResultEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<BaseEntity>> updateLoginPw(String dial_code, String open_id, String password, String action, String token) {
        PwUpdateParam param = new PwUpdateParam();
        param.dial_code = dial_code;
        param.open_id = open_id;
        param.password = password;
        param.action = action;
        param.token = token;
        // Only success or failure matters here, so the answer is typed to the bare BaseEntity.
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<OAuthLoginResultEntity>> oauthLogin(UserOAuthLoginParam param) {
        // The param arrives filled and is sent as is.
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(OAuthLoginResultEntity.class), (byte) 0);
    }
}
