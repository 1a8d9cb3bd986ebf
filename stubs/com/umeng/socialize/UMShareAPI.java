// Stand-in for UMeng share's UMShareAPI: records the shares made (no other app is opened).
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class UMShareAPI {
    private static UMShareAPI sInstance;
    private final List<ShareAction> mShares = new ArrayList<>();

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

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
