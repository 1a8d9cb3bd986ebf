/*
 * Builds the report request: a ReportAddParam whose urlKey REPORT_ADD selects the endpoint through
 * InkeDefaultURLBuilder, posted by HttpWorkerWrapper with a BaseEntity response.
 */
package com.ralmevia.queen.report;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.Observable;

/**
 * Report requests: a user (type 0) or a topic (type 1) with a reason.
 */
public class ReportNetManager {

    public static Observable<RspQueenDefault<BaseEntity>> addReport(ReportAddParam param) {
        // The Observable is cold and returned unsubscribed; the caller picks the thread to observe
        // on and subscribes.
        return HttpWorkerWrapper.post(param, new RspQueenDefault(BaseEntity.class), (byte) 0);
    }

    @ParamBuilder.Config(urlKey = "REPORT_ADD", builder = InkeDefaultURLBuilder.class)
    public static class ReportAddParam extends ParamEntity {
        /**
         * The reported user's id.
         */
        public int reported_id;
        public int type;
        public String reason;
        /**
         * The reported topic's id.
         */
        public long topic_id;
    }
}
