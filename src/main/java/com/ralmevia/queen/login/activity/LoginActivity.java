/*
 * Lets the user choose phone sign-in, or WeChat or QQ sign-in. For the WeChat and QQ routes, the
 * user's openid and accessToken are fetched through UMShareAPI and handed to the presenter, which
 * answers through oAuthLoginResult. A good answer marks the user registered, stores the login in
 * QueenUserManager and replaces this screen with home. The presenter is created with the activity,
 * bound to it in onCreate and released in onDestroy.
 */
package com.ralmevia.queen.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.LoginResultEntity;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.BaseActivity;
import com.ralmevia.queen.login.LoginContract;
import com.ralmevia.queen.login.LoginNavigator;
import com.ralmevia.queen.login.LoginNetManager;
import com.ralmevia.queen.login.presenter.QueenLoginPresenter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Entry of the login: leads to the phone number screen, or signs in with WeChat or QQ.
 */
public class LoginActivity extends BaseActivity implements LoginContract.ILoginOAuthView {
    /**
     * One presenter per screen; it reaches this activity through ILoginOAuthView once setOAuthView
     * has run.
     */
    private final LoginContract.ILoginPresenter presenter = new QueenLoginPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        // Bound before any click can start a request, so the result callback has a view to reach.
        presenter.setOAuthView(this);
        findViewById(R.id.login_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone route leaves this screen open underneath, and no result comes back
                // here.
                startActivity(new Intent(LoginActivity.this, LoginPhoneInputActivity.class));
            }
        });
        findViewById(R.id.login_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oauthLogin(SHARE_MEDIA.WEIXIN, LoginResultEntity.LOGIN_MODE_WEIXIN);
            }
        });
        findViewById(R.id.login_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oauthLogin(SHARE_MEDIA.QQ, LoginResultEntity.LOGIN_MODE_QQ);
            }
        });
    }

    /**
     * The platform's sign-in hands back the user's open id and token; the backend logs in with them.
     */
    private void oauthLogin(SHARE_MEDIA platform, final String loginMode) {
        // getPlatformInfo asks the platform to authorize and returns a profile map, of which only
        // two keys are read below.
        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                LoginNetManager.UserOAuthLoginParam param = new LoginNetManager.UserOAuthLoginParam();
                param.login_mode = loginMode;
                // A key missing from the map yields null, which is passed on to the presenter as
                // it is.
                param.open_id = data.get("openid");
                param.access_token = data.get("accessToken");
                presenter.oauthLogin(param);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Only errors are shown; a cancel does nothing and leaves the user on this screen.
                ToastUtils.showToast(t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    @Override
    public void oAuthLoginResult(boolean success, LoginResultEntity data, int errorCode, String errorMessage) {
        // A success flag with no data still counts as a failure and shows the server's message.
        if (!success || data == null) {
            ToastUtils.showToast(errorMessage);
            return;
        }
        // Marks the user registered before logging in, in the same order the password screens use.
        QueenUserManager.getInstance().setRegister(true);
        QueenUserManager.getInstance().login(data);
        LoginNavigator.startHome(this);
        // Finishing removes the login screen, so pressing back from home does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with setOAuthView in onCreate.
        presenter.release();
    }
}
