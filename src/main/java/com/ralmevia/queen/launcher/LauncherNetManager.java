/*
 * Holds the launcher's session check; checkSession returns Observable.empty(), so a subscriber
 * gets onCompleted with no item and no request is sent.
 */
package com.ralmevia.queen.launcher;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;
import com.quavatro.ingkee.network.http.result.HttpResult;

import rx.Observable;

public class LauncherNetManager {
    public static Observable<HttpResult<BaseEntity>> checkSession() {
        return Observable.empty();
    }

    @ParamBuilder.Config(urlKey = "MEDUSA_USER_CHECKSESSION", urlBuilder = InkeDefaultURLBuilder.class)
    private static class CheckSessionParam extends ParamEntity {

    }
}
