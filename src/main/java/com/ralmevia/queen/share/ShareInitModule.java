/*
 * Init task that sets the WeChat, Sina Weibo and QQ keys in the Umeng share SDK when the app
 * starts. It clears QueenShareManager's cached share result on login and on logout, so one user's
 * share data never carries over to the next.
 */
package com.ralmevia.queen.share;

import android.app.Application;
import android.support.annotation.NonNull;

import com.ralmevia.queen.init.AppInitTask;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class ShareInitModule extends AppInitTask {

    @Override public void onAppCreate(@NonNull Application application) {
        super.onAppCreate(application);

        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET",
                "http://sns.whalecloud.com");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // Creates the UMShareAPI instance early, after the platform keys above are set.
        UMShareAPI.get(application);
    }

    @Override public void onUserLogin() {
        super.onUserLogin();
        QueenShareManager.getInstance().clearResult();
    }

    @Override public void onUserLogout() {
        super.onUserLogout();
        QueenShareManager.getInstance().clearResult();
    }
}
