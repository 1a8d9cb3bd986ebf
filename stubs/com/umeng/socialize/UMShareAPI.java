// Stand-in for UMeng share's UMShareAPI: records the shares made (no other app is opened); the WeChat/QQ
// sign-in hands back this device's open id on that platform and a new access token.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static UMShareAPI sInstance;
    private final List<ShareAction> mShares = new ArrayList<>();
    private final Map<SHARE_MEDIA, String> mOpenIds = new HashMap<>();

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    void record(ShareAction action) {
        mShares.add(action);
    }

    public List<ShareAction> getShares() {
        return mShares;
    }

    /**
     * Answers at once; UMeng answers only after the platform app returns through onActivityResult.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (!mOpenIds.containsKey(platform)) {
            mOpenIds.put(platform, UUID.randomUUID().toString());
        }
        Map<String, String> data = new HashMap<>();
        data.put("openid", mOpenIds.get(platform));
        data.put("accessToken", UUID.randomUUID().toString());
        listener.onComplete(platform, 0, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
