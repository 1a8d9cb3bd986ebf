/*
 * Fetches update info with an HTTP GET built from the APP_UPGRADE_INFO URL key, running the
 * request on the io scheduler and handling the result on the Android main thread. The callback
 * fires only for a successful response whose model has dm_error 0 and a non-empty version, url,
 * desc and md5. Any other outcome ends silently, and stream errors go to a DefaultSubscriber.
 */
package com.ralmevia.queen.update.model;

import android.content.Context;
import android.text.TextUtils;

import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.queen.update.entity.UpdateModel;
import com.quavatro.ingkee.base.utils.json.JsonUtils;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.ingkee.network.http.result.HttpResult;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UpdateModelImpl implements UpdateRepository {
    @Override
    public void checkUpdate(final Context context, final UpdateResultCallback callback) {
        HttpWorkerWrapper.get(new RequestCheckUpdateParam(),
                new HttpResult<UpdateModel>(
                        UpdateModel.class),
                (byte) 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<HttpResult<UpdateModel>>() {
                    @Override
                    public void call(HttpResult<UpdateModel> resp) {
                        // Logs the parsed entity as JSON together with the error message before
                        // any check, so it runs on failures too.
                        AppLogger.info(true, "UpdateModelImpl :" + JsonUtils.toJson(resp.getResultEntity()) + " err_msg : " + resp.getErrorMessage());
                        if (resp.isSuccess()) {
                            UpdateModel data = resp.getResultEntity();
                            if (data != null && data.dm_error == 0 && data.upgrade != null) {
                                // All four fields are required; e.g. a response without md5 never
                                // reaches the callback, so no dialog or download starts.
                                if (TextUtils.isEmpty(data.upgrade.version)
                                        || TextUtils.isEmpty(data.upgrade.url)
                                        || TextUtils.isEmpty(data.upgrade.desc)
                                        || TextUtils.isEmpty(data.upgrade.md5)
                                        ) {
                                    return;
                                }
                                callback.onResult(context, data);
                            }
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("UpdateModelImpl checkUpdate"));

    }


    /**
     * Empty parameter class; the annotation alone picks the URL key and builder for the request.
     */
    @ParamBuilder.Config(urlKey = "APP_UPGRADE_INFO", urlBuilder = InkeDefaultURLBuilder.class)
    private static class RequestCheckUpdateParam extends ParamEntity {
    }
}
