/*
 * Builds the popup list request and the popup report request and returns each as an Rx observable
 * from HttpWorkerWrapper. Each request is a ParamEntity subclass whose ParamBuilder.Config
 * annotation names the URL builder and one of the type keys below.
 */
package com.ralmevia.queen.operation_pop;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.operation_pop.entity.OperationPopEntity;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.Observable;

public class OperationNetManager {

    public static final String COMMON_WINDOW_TYPE = "COMMON_WINDOW";
    public static final String POPUP_NOTIFY_TYPE = "COMMON_WINDOW_POPUP_NOTIFY";
    private static final String TAG = "OperationNetManager";


    @ParamBuilder.Config(urlBuilder = InkeDefaultURLBuilder.class, type = COMMON_WINDOW_TYPE)
    private static class ReqOperationPopupsParam extends ParamEntity {
    }

    @ParamBuilder.Config(urlBuilder = InkeDefaultURLBuilder.class, type = POPUP_NOTIFY_TYPE)
    private static class ReqOperationPopupsClickedParam extends ParamEntity {
        /**
         * Set from the popup's id before the report request is sent.
         */
        public long window_id;
    }

    public static Observable<RspQueenDefault<OperationPopEntity>> fetchOperationPopups() {
        // The response wrapper is built with the entity class to fill, so callers get the list
        // typed as OperationPopEntity.
        return HttpWorkerWrapper.get(new ReqOperationPopupsParam(), new RspQueenDefault(OperationPopEntity.class), (byte) 0);
    }

    //广告点击上报
    public static Observable<RspQueenDefault<BaseEntity>> reportWindowClick(long windowId) {
        ReqOperationPopupsClickedParam param = new ReqOperationPopupsClickedParam();
        // The presenter passes the id of each dismissed popup, so a report goes out on every real
        // dismissal, not only on taps on the image.
        param.window_id = windowId;
        return HttpWorkerWrapper.get(param, new RspQueenDefault(BaseEntity.class), (byte) 0);
    }

}
