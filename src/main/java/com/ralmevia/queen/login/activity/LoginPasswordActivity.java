/*
 * Signs a known phone number in with a password, taking the dial code, phone, token and
 * registration state from the launching intent. The login button sends these with the typed
 * password to the presenter, which answers in loginResult. Success stores the login in
 * QueenUserManager and opens either the topic examples or home. The forgot button opens the SMS
 * screen with action "forget" and an empty SMS id, so that screen requests a fresh code itself.
 */
package com.ralmevia.queen.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.LoginResultEntity;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.BaseActivity;
import com.ralmevia.queen.login.LoginContract;
import com.ralmevia.queen.login.LoginNavigator;
import com.ralmevia.queen.login.entity.UserRegisteredEntity;
import com.ralmevia.queen.login.presenter.QueenLoginPresenter;

/**
 * Password login of a registered phone number; "forgot" resets the password through an SMS code.
 */
public class LoginPasswordActivity extends BaseActivity implements LoginContract.ILoginPwView {
    private final LoginContract.ILoginPresenter presenter = new QueenLoginPresenter();
    private String dialCode;
    private String phone;
    private String token;
    private int registered;
    private EditText pwInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_pw_layout);
        dialCode = getIntent().getStringExtra(LoginNavigator.DIAL_CODE);
        // The phone number travels under the OPEN_ID key.
        phone = getIntent().getStringExtra(LoginNavigator.OPEN_ID);
        token = getIntent().getStringExtra(LoginNavigator.TOKEN);
        // A missing extra counts as an ordinary registered account, so the login ends on home.
        registered = getIntent().getIntExtra(LoginNavigator.REGISTERED, UserRegisteredEntity.REGISTERED);
        pwInput = (EditText) findViewById(R.id.pw_input);
        presenter.setLoginPwView(this);
        findViewById(R.id.pw_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = pwInput.getText().toString();
                // Only an empty field is refused. The password is not trimmed, so spaces count as
                // characters.
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast("请输入密码");
                    return;
                }
                presenter.pwUserLogin(dialCode, phone, password, token);
            }
        });
        findViewById(R.id.pw_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty SMS id makes the verify screen send a code on start, and registered is
                // forwarded so the screens after it see the same state.
                LoginNavigator.startVerifyMsgCode(LoginPasswordActivity.this, "", dialCode, phone, "forget", registered);
            }
        });
    }

    /**
     * An account that has not said anything yet (registered 3) is shown the topic examples first.
     */
    @Override
    public void loginResult(boolean success, LoginResultEntity entity, int errorCode, String errorMessage) {
        if (!success || entity == null) {
            ToastUtils.showToast(errorMessage);
            return;
        }
        QueenUserManager.getInstance().setRegister(true);
        QueenUserManager.getInstance().login(entity);
        // Only REGISTERED_NONE_SAY leads to the topic examples; any other value, including the
        // default REGISTERED, goes home.
        if (registered == UserRegisteredEntity.REGISTERED_NONE_SAY) {
            LoginNavigator.startTopicExamples(this);
        } else {
            LoginNavigator.startHome(this);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }
}
