package com.ralmevia.queen.launcher.launcher_ad;

import com.quavatro.ingkee.base.utils.collection.CollectionUtils;
import com.quavatro.ingkee.network.http.result.HttpResult;

import rx.functions.Func1;

/**
 * Filter for splash responses: only successful results with at least one flash_page item pass.
 */
class LauncherAdManager$3 implements Func1 {
    final  LauncherAdManager manager;

    LauncherAdManager$3(final LauncherAdManager manager) {
        this.manager = manager;
    }

    @Override
    public Object call(Object obj) {
        return hasSplashData((HttpResult) obj);
    }

    public Boolean hasSplashData(HttpResult<SplashInfoModel> result) {
        // Null or failed results are dropped instead of reaching the handler.
        if(result == null || !result.isSuccess()){
            return false;
        }
        SplashInfoModel resultEntity = result.getResultEntity();
        if(resultEntity == null || CollectionUtils.isEmpty(resultEntity.flash_page)){
            return false;
        }
        return true;
    }
}
