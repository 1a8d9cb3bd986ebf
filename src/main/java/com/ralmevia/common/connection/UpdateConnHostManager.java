/*
 * Keeps the UA long-connection host list current by polling a config endpoint. initOnMainProcess
 * schedules refreshConnectionHost on the computation scheduler, first after 1 second and then
 * every 30 seconds. Each refresh sends ReqConnHost. A successful response with an entity is
 * decoded into ConnectionHost, and its UA addresses are passed to UaRemoteHostManager.
 */
package com.ralmevia.common.connection;

import com.ralmevia.common.connection.core.addr.RemoteSocketAddr;
import com.ralmevia.common.connection.userconnection.UaRemoteHostManager;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.util.CrashReportAction1;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.HttpClient;
import com.quavatro.ingkee.network.http.result.HttpResult;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * <p>
 * UpdateConnHostManager 更新长连接ip
 * </p>
 */
public class UpdateConnHostManager {
    private UpdateConnHostManager() {
    }

    public static void initOnMainProcess() {
        RxExecutors.Computation.schedulePeriodically(new Action0() {
            @Override
            public void call() {
                refreshConnectionHost();
            }
        }, 1, 30, TimeUnit.SECONDS);
    }

    public static void refreshConnectionHost() {
        ReqConnHost req = new ReqConnHost();
        HttpClient.with(AppUtils.getContext()).request(req, new HttpResult<>(ConnectionHost.class), null, (byte) 0)
                  .subscribe(new Action1<HttpResult<ConnectionHost>>() {
                      @Override
                      public void call(HttpResult<ConnectionHost> result) {
                          // A null result, a failed result or one without an entity leads to no
                          // update. Request errors go to CrashReportAction1 instead of this
                          // callback.
                          if (result != null && result.isSuccess() && result.getResultEntity() != null) {
                              ConnectionHost connectionHost = result.getResultEntity();
                              AppLogger.info(true, "长链接ip更新", connectionHost);
                              updateConnHost(connectionHost);
                          }
                      }
                  }, new CrashReportAction1(""));
    }

    private static void updateConnHost(ConnectionHost connectionHost) {
        // Only the UA list is applied here; the per-slot SA map in the same response is not read.
        // The list arrives already shuffled and is empty if no entry parsed.
        List<RemoteSocketAddr> uaHost = connectionHost.getUaHost();
        AppLogger.info(true, "更新Ua host: %s", uaHost);
        UaRemoteHostManager.updateUaRemoteHost(uaHost);
    }

    /**
     * An empty request whose URL is built by InkeDefaultURLBuilder from the LINK_TIME_GETCONFIG
     * key.
     */
    @ParamBuilder.Config(key = "LINK_TIME_GETCONFIG", builder = InkeDefaultURLBuilder.class)
    private static class ReqConnHost extends ParamEntity {
    }
}
