package com.ralmevia.queen.launcher.launcher_ad;

import android.text.TextUtils;

import com.quavatro.ingkee.base.utils.text.StringUtils;
import com.quavatro.ingkee.network.http.result.HttpResult;

import rx.functions.Action1;

/**
 * Success handler for the splash request: caches the images of a normal splash list and always
 * saves the full response.
 */
class LauncherAdManager$2 implements Action1 {
    final  LauncherAdManager manager;

    LauncherAdManager$2(final LauncherAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void call(Object obj) {
        handleSplashResult((HttpResult) obj);
    }

    /**
     * Expects hasSplashData in LauncherAdManager$3 to have already checked for a non-null entity
     * and a non-empty flash_page; without that check, get(0) can throw.
     */
    public void handleSplashResult(HttpResult<SplashInfoModel> result) {
        SplashInfoModel splashInfoModel = result.getResultEntity();
        SplashModel model = splashInfoModel.flash_page.get(0);
        if(model == null){
            return;
        }
        // Only the first item's type and image decide whether images for the whole list are
        // downloaded.
        if (TextUtils.equals(model.flash_type, "normal") && !StringUtils.isEmpty((CharSequence)model.image)) {
            LauncherAdManager.cacheSplashListOf(manager, splashInfoModel.flash_page, false);
        }
        LauncherAdManager.saveSplashInfoOf(manager, splashInfoModel);
    }
}
