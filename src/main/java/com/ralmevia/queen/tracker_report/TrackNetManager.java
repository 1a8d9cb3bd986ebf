/*
 * Wraps the network-check request behind the heartbeat. LogNetParam carries no fields; its
 * annotation binds it to the LOG_NETWORK_CHECK key and the default URL builder.
 * requestNetworkCheck issues a GET and parses the reply as a RspQueenDefault of BaseEntity.
 */
package com.ralmevia.queen.tracker_report;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.Observable;

/**
 * 网络状态检测 用于上报网络心跳
 */
public class TrackNetManager {

    private static final String NETWORK_CHECK_KEY = "LOG_NETWORK_CHECK";

    /**
     * The annotation, not any field, tells the request layer which endpoint to build.
     */
    @ParamBuilder.Config(name = NETWORK_CHECK_KEY, enabled = true, urlBuilder = InkeDefaultURLBuilder.class)
    private static class LogNetParam extends ParamEntity {
    }

    public static Observable<RspQueenDefault<BaseEntity>> requestNetworkCheck() {
        return HttpWorkerWrapper.get(new LogNetParam(), new RspQueenDefault(BaseEntity.class), (byte) 0);
    }
}
