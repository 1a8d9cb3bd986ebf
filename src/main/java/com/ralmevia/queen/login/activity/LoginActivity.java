package com.ralmevia.queen.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralmevia.queen.R;
import com.ralmevia.queen.base.BaseActivity;

/**
 * Entry of the login: leads to the phone number screen.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h9_login_layout);
        findViewById(R.id.h9_login_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, LoginPhoneInputActivity.class));
            }
        });
    }
}
