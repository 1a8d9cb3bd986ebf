/*
 * Base activity for share screens that passes every activity result to the Umeng share API after
 * the base class has handled it, so shares that open another app can report back.
 */
package com.ralmevia.queen.share;

import android.content.Intent;

import com.ralmevia.queen.base.BaseActivity;
import com.umeng.socialize.UMShareAPI;

public abstract class QueenShareBaseActivity extends BaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
