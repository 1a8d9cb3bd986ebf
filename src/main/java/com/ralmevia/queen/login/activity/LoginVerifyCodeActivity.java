/*
 * Confirms a phone number by SMS code for the action carried in the intent, such as "forget". The
 * SMS id comes from the intent or, when that is empty, from a getMsgCode call made in onCreate and
 * stored by getMsgCodeResult; resend asks again and replaces it. Confirm sends the typed code with
 * that id to the presenter. A good answer leads to PasswordSettingActivity with the returned token
 * and the same action and registered value.
 */
package com.ralmevia.queen.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.BaseActivity;
import com.ralmevia.queen.login.LoginContract;
import com.ralmevia.queen.login.LoginNavigator;
import com.ralmevia.queen.login.entity.GetMsgCodeResultEntity;
import com.ralmevia.queen.login.entity.VerifyCodeResultEntity;
import com.ralmevia.queen.login.presenter.QueenLoginPresenter;

/**
 * SMS code screen: sends the code when none was sent yet, checks the typed code, then goes on to
 * setting a password.
 */
public class LoginVerifyCodeActivity extends BaseActivity implements LoginContract.IVerifyMsgCodeView {
    private final LoginContract.ILoginPresenter presenter = new QueenLoginPresenter();
    /**
     * verifyMsgCode sends whatever id is held here when confirm is tapped. This is null if the
     * intent had none and no send has answered yet.
     */
    private String smsId;
    private String dialCode;
    private String phone;
    private String action;
    private int registered;
    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_verify_layout);
        smsId = getIntent().getStringExtra(LoginNavigator.SMS_ID);
        dialCode = getIntent().getStringExtra(LoginNavigator.DIAL_CODE);
        phone = getIntent().getStringExtra(LoginNavigator.OPEN_ID);
        action = getIntent().getStringExtra(LoginNavigator.ACTION);
        // Only forwarded to the password setting screen; 0 when absent.
        registered = getIntent().getIntExtra(LoginNavigator.REGISTERED, 0);
        ((TextView) findViewById(R.id.verify_title)).setText("验证码已发送至 " + dialCode + " " + phone);
        codeInput = (EditText) findViewById(R.id.verify_code_input);
        presenter.setVerifyMsgCodeView(this);
        findViewById(R.id.verify_resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each answer overwrites smsId, so the last answer to arrive wins.
                presenter.getMsgCode(dialCode, phone, action);
            }
        });
        findViewById(R.id.verify_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped before both the empty check and the request.
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast("请输入验证码");
                    return;
                }
                presenter.verifyMsgCode(code, smsId, dialCode, phone, action);
            }
        });
        // Runs after the listeners are set, and only when no code was sent before this screen
        // opened.
        if (TextUtils.isEmpty(smsId)) {
            presenter.getMsgCode(dialCode, phone, action);
        }
    }

    @Override
    public void getMsgCodeResult(boolean success, GetMsgCodeResultEntity entity, int errorCode, String errorMessage) {
        if (success && entity != null) {
            smsId = entity.sms_id;
        } else {
            // On failure smsId keeps its previous value.
            ToastUtils.showToast(errorMessage);
        }
    }

    /**
     * A registration logs the new account in; every path then sets a password with the token.
     */
    @Override
    public void verifyCodeResult(boolean success, VerifyCodeResultEntity entity, int errorCode, String errorMessage) {
        if (!success || entity == null) {
            ToastUtils.showToast(errorMessage);
            return;
        }
        // A positive uid together with a non-empty sid is stored as a session; otherwise nothing
        // is stored and the user's state is left as it was.
        if (entity.uid > 0 && !TextUtils.isEmpty(entity.sid)) {
            QueenUserManager.getInstance().login(entity);
        }
        // entity.token is the value PasswordSettingActivity sends along with the new password.
        LoginNavigator.startSetPassword(this, dialCode, phone, entity.token, action, registered);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }
}
