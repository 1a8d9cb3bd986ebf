/*
 * Connects the login screens to two network models. Each request method subscribes to an Rx call
 * from QueenLoginModel, or from QueenVerifyModel for code checks, and turns the reply into a
 * callback on one of five view slots. Every subscription goes into one shared
 * CompositeSubscription. Views must be attached through the set methods before a request is made.
 * A request whose view slot is empty still runs but reports nothing. Replies and errors are both
 * handled in doOnNext and doOnError side-effect operators ahead of the DefaultSubscriber, and
 * release cancels whatever is still tracked.
 */
package com.ralmevia.queen.login.presenter

import com.ralmevia.common.network.rsp.RspQueenDefault
import com.ralmevia.queen.login.LoginContract
import com.ralmevia.queen.login.LoginNetManager
import com.ralmevia.queen.login.model.QueenLoginModel
import com.ralmevia.queen.login.model.QueenVerifyModel
import com.ralmevia.queen.login.entity.GetMsgCodeResultEntity
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Subscription
import rx.subscriptions.CompositeSubscription

class QueenLoginPresenter : LoginContract.ILoginPresenter {

    /**
     * Each view slot starts null and is written only by its setter, which takes a non-null view,
     * so once set a slot stays non-null in the shown code. Each callback checks its own slot
     * before reporting.
     */
    private var mLoginPwView: LoginContract.ILoginPwView? = null
    private var mPhoneInputView: LoginContract.IPhoneInputView? = null
    private var mPWSettingView: LoginContract.IPWSettingView? = null
    private var mVerifyMsgCodeView: LoginContract.IVerifyMsgCodeView? = null
    private var mOAuthView: LoginContract.ILoginOAuthView? = null

    /**
     * Both models are created and owned here. mLoginModel serves every request except
     * verifyMsgCode, which goes to mVerifyModel.
     */
    private val mLoginModel: QueenLoginModel = QueenLoginModel()
    private val mVerifyModel: QueenVerifyModel = QueenVerifyModel()
    /**
     * Holds every request's subscription so that release can unsubscribe them all together.
     */
    private val mSubscription: CompositeSubscription = CompositeSubscription()

    override fun setLoginPwView(loginPwView: LoginContract.ILoginPwView) {
        mLoginPwView = loginPwView
    }

    override fun setPhoneInputView(view: LoginContract.IPhoneInputView) {
        mPhoneInputView = view
    }

    override fun setPWSettingView(PWSettingView: LoginContract.IPWSettingView) {
        mPWSettingView = PWSettingView
    }

    override fun setVerifyMsgCodeView(verifyMsgCodeView: LoginContract.IVerifyMsgCodeView) {
        mVerifyMsgCodeView = verifyMsgCodeView
    }

    override fun setOAuthView(OAuthView: LoginContract.ILoginOAuthView) {
        mOAuthView = OAuthView
    }

    /**
     * Requests an SMS code for the given dial code and phone number. A reply of any outcome is
     * passed to onMsgCodeResult, which reports to the verify-code view.
     */
    override fun getMsgCode(dial_code: String?, phone_num: String?, action: String?) {
        // A failed request reports getMsgCodeResult with success false and code -1.
        val subscription: Subscription? = mLoginModel.getMsgCode(dial_code, phone_num, action)
                .doOnNext { rsp -> onMsgCodeResult(rsp) }
                .doOnError { _ ->
                    if (mVerifyMsgCodeView != null) {
                        val view = mVerifyMsgCodeView
                        // The local copy plus !! is needed because the compiler cannot smart-cast
                        // a mutable property after its null check. The same pattern repeats in
                        // every callback below.
                        view!!.getMsgCodeResult(false, null, -1, "网络请求失败")
                    }
                }
                .subscribe(DefaultSubscriber("getMsgCode"))
        // Tracked so that release can unsubscribe this request while it is still in flight.
        mSubscription.add(subscription)
    }

    /**
     * Forwards the server's success flag, entity, code and message unchanged, even when the entity
     * is null. Unlike the other handlers, it does not branch on success.
     */
    private fun onMsgCodeResult(rsp: RspQueenDefault<GetMsgCodeResultEntity>) {
        if (mVerifyMsgCodeView != null) {
            val view = mVerifyMsgCodeView
            val success = rsp.isSuccess()
            val resultEntity = rsp.resultEntity
            val errorCode = rsp.errorCode
            val errorMessage = rsp.errorMessage
            view!!.getMsgCodeResult(success, resultEntity, errorCode, errorMessage)
        }
    }

    /**
     * Password login. Every response, successful or not, reaches loginResult with the server's own
     * fields. Only an error raised by the Rx chain takes the onLoginError path.
     */
    override fun pwUserLogin(dial_code: String?, open_id: String?, password: String?, token: String?) {
        val subscription: Subscription? = mLoginModel.pwUserLogin(dial_code, open_id, password, token)
                .doOnNext { rsp ->
                    if (mLoginPwView != null) {
                        val view = mLoginPwView
                        val success = rsp.isSuccess()
                        val resultEntity = rsp.resultEntity
                        val errorCode = rsp.errorCode
                        val errorMessage = rsp.errorMessage
                        view!!.loginResult(success, resultEntity, errorCode, errorMessage)
                    }
                }
                .doOnError { e -> onLoginError(e) }
                .subscribe(DefaultSubscriber("pwUserLogin"))
        mSubscription.add(subscription)
    }

    /**
     * Error path for password login. It reports failure with code -1 and the fixed failure
     * message, and does nothing when no password view is set.
     */
    private fun onLoginError(e: Throwable?) {
        if (mLoginPwView != null) {
            val view = mLoginPwView
            view!!.loginResult(false, null, -1, "网络请求失败")
        }
    }

    override fun oauthLogin(param: LoginNetManager.UserOAuthLoginParam) {
        val subscription: Subscription? = mLoginModel.oauthLogin(param)
                .doOnNext { rsp ->
                    if (mOAuthView != null) {
                        // A successful response whose resultEntity or data is null falls to the
                        // else branch. The view can then see isSuccess true with null data. For
                        // example, success with an empty entity yields (true, null, code,
                        // message), so the view must check data, not just the flag.
                        if (rsp.isSuccess() && rsp.resultEntity != null && rsp.resultEntity.data != null) {
                            val view = mOAuthView
                            val isSuccess = rsp.isSuccess
                            val data = rsp.resultEntity.data
                            val errorCode = rsp.errorCode
                            val errorMessage = rsp.errorMessage
                            view!!.oAuthLoginResult(isSuccess, data, errorCode, errorMessage)
                        } else {
                            val view = mOAuthView
                            val isSuccess = rsp.isSuccess
                            val errorCode = rsp.errorCode
                            val errorMessage = rsp.errorMessage
                            view!!.oAuthLoginResult(isSuccess, null, errorCode, errorMessage)
                        }
                    }
                }
                .doOnError { _ ->
                    if (mOAuthView != null) {
                        val view = mOAuthView
                        view!!.oAuthLoginResult(false, null, -1, "网络请求失败")
                    }
                }
                .subscribe(DefaultSubscriber("oauthLogin"))
        mSubscription.add(subscription)
    }

    /**
     * Asks whether the account for this dial code and id exists and reports to the phone-input
     * view.
     */
    override fun checkUserRegistered(dial_code: String, open_id: String) {
        val subscription: Subscription? = mLoginModel.checkUserRegistered(dial_code, open_id)
                .doOnNext { rsp ->
                    if (mPhoneInputView != null) {
                        // Only a successful response that carries an entity reaches isRegistered.
                        // A success without an entity goes to requestFailed with the server's
                        // code, exactly like a failed response.
                        if (rsp.isSuccess() && rsp.resultEntity != null) {
                            val resultEntity = rsp.resultEntity
                            // the queried id is handed back to the view together with the result
                            resultEntity.open_id = open_id
                            val view = mPhoneInputView
                            // The registered flag comes from the entity, not from the response's
                            // success. A lookup that succeeds can therefore still tell the view
                            // that the user is not registered.
                            val registered = resultEntity.getRegistered()
                            val errorCode = rsp.errorCode
                            val errorMessage = rsp.errorMessage
                            view!!.isRegistered(registered, resultEntity, errorCode, errorMessage)
                        } else {
                            val view = mPhoneInputView
                            val errorCode = rsp.errorCode
                            val errorMessage = rsp.errorMessage
                            view!!.requestFailed(errorCode, errorMessage)
                        }
                    }
                }
                .doOnError { _ ->
                    if (mPhoneInputView != null) {
                        val view = mPhoneInputView
                        view!!.requestFailed(-1, "网络请求失败")
                    }
                }
                .subscribe(DefaultSubscriber("checkUserRegistered"))
        mSubscription.add(subscription)
    }

    /**
     * Sets or resets the login password.
     */
    override fun updateLoginPw(dial_code: String?, open_id: String?, password: String?, action: String?, token: String?) {
        // On a network failure the settings view gets settingPwFailed with code -1.
        val subscription: Subscription? = mLoginModel.updateLoginPw(dial_code, open_id, password, action, token)
                .doOnNext { rsp ->
                    if (mPWSettingView != null) {
                        // Success passes no data to the view. On failure, the server's code and
                        // message are forwarded.
                        if (rsp.isSuccess) {
                            val view = mPWSettingView
                            view!!.settingPwSuccess()
                        } else {
                            val view = mPWSettingView
                            val errorCode = rsp.errorCode
                            val errorMessage = rsp.errorMessage
                            view!!.settingPwFailed(errorCode, errorMessage)
                        }
                    }
                }
                .doOnError { _ ->
                    if (mPWSettingView != null) {
                        val view = mPWSettingView
                        view!!.settingPwFailed(-1, "网络请求失败")
                    }
                }
                .subscribe(DefaultSubscriber("updateLoginPw"))
        mSubscription.add(subscription)
    }

    /**
     * Checks a received SMS code against its sms_id through the verify model, not the login model.
     */
    override fun verifyMsgCode(code: String?, sms_id: String?, dial_code: String?, phone_num: String?, action: String?) {
        val subscription: Subscription? = mVerifyModel.verifyMsgCode(code, sms_id, dial_code, phone_num, action)
                .doOnNext { rsp ->
                    if (mVerifyMsgCodeView != null) {
                        // Same shape as oauthLogin: a failed response and a response missing its
                        // entity both reach verifyCodeResult with a null entity. The view then
                        // receives the server's own success flag, which may be true.
                        if (rsp.isSuccess() && rsp.resultEntity != null) {
                            val view = mVerifyMsgCodeView
                            val isSuccess = rsp.isSuccess
                            val resultEntity = rsp.resultEntity
                            val errorCode = rsp.errorCode
                            val errorMessage = rsp.errorMessage
                            view!!.verifyCodeResult(isSuccess, resultEntity, errorCode, errorMessage)
                        } else {
                            val view = mVerifyMsgCodeView
                            val isSuccess = rsp.isSuccess
                            val errorCode = rsp.errorCode
                            val errorMessage = rsp.errorMessage
                            view!!.verifyCodeResult(isSuccess, null, errorCode, errorMessage)
                        }
                    }
                }
                .doOnError { _ ->
                    if (mVerifyMsgCodeView != null) {
                        val view = mVerifyMsgCodeView
                        view!!.verifyCodeResult(false, null, -1, "网络请求失败")
                    }
                }
                .subscribe(DefaultSubscriber("verifyMsgCode"))
        mSubscription.add(subscription)
    }

    /**
     * Unsubscribes every tracked request, so their callbacks stop reaching the views. clear leaves
     * the composite usable, so requests made afterwards are tracked again. The view references are
     * not cleared here.
     */
    override fun release() {
        mSubscription.clear()
    }
}
