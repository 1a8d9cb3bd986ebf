/*
 * Takes a new password of at least six characters and sends it to the presenter with the dial
 * code, phone, action and token from the intent. The presenter answers through settingPwSuccess or
 * settingPwFailed. On success with action "register", the user is marked registered and the login
 * result already held is logged in again before the next screen opens. Any other action only shows
 * a toast and closes.
 */
package com.ralmevia.queen.login.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.BaseActivity;
import com.ralmevia.queen.login.LoginContract;
import com.ralmevia.queen.login.LoginNavigator;
import com.ralmevia.queen.login.entity.UserRegisteredEntity;
import com.ralmevia.queen.login.presenter.QueenLoginPresenter;

/**
 * Sets the password after an SMS check: a new account goes on to the topic examples, a change or
 * reset goes back to where the user came from.
 */
public class PasswordSettingActivity extends BaseActivity implements LoginContract.IPWSettingView {
    private final LoginContract.ILoginPresenter presenter = new QueenLoginPresenter();
    private String dialCode;
    private String phone;
    private String token;
    private String action;
    private int registered;
    private EditText pwInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pw_setting_layout);
        dialCode = getIntent().getStringExtra(LoginNavigator.DIAL_CODE);
        phone = getIntent().getStringExtra(LoginNavigator.OPEN_ID);
        token = getIntent().getStringExtra(LoginNavigator.TOKEN);
        action = getIntent().getStringExtra(LoginNavigator.ACTION);
        // Only decides the next screen after a registration; 0 when missing.
        registered = getIntent().getIntExtra(LoginNavigator.REGISTERED, 0);
        pwInput = (EditText) findViewById(R.id.pw_setting_input);
        presenter.setPWSettingView(this);
        findViewById(R.id.pw_setting_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = pwInput.getText().toString();
                // The length counts UTF-16 chars, spaces included, so "12345" is refused and
                // "123456" passes.
                if (password.length() < 6) {
                    ToastUtils.showToast("密码至少6位");
                    return;
                }
                presenter.updateLoginPw(dialCode, phone, password, action, token);
            }
        });
    }

    @Override
    public void settingPwSuccess() {
        if ("register".equals(action)) {
            QueenUserManager.getInstance().setRegister(true);
            // 密码设置后注册才完成：再登录一次，登录回调（聊天数据、长连接）这时才看到已登录的用户
            QueenUserManager.getInstance().login(QueenUserManager.getInstance().getLoginResult());
            // UNREGISTERED goes to the topic examples; any other value goes home.
            if (registered == UserRegisteredEntity.UNREGISTERED) {
                LoginNavigator.startTopicExamples(this);
            } else {
                LoginNavigator.startHome(this);
            }
        } else {
            ToastUtils.showToast("密码已设置");
        }
        finish();
    }

    @Override
    public void settingPwFailed(int errorCode, String errorMessage) {
        // The screen stays open so the user can try again.
        ToastUtils.showToast(errorMessage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }
}
