/*
 * Builds the service-info request and turns its body into a ServiceInfoModel through Parser.
 * reqServiceInfo fills a parameter object with the md5 and hands it to HttpWorkerWrapper together
 * with a parser whose success depends only on the body parsing.
 */
package com.ralmevia.common.serviceinfo;

import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.serviceinfo.model.ServiceInfoModel;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.result.HttpResult;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import org.json.JSONObject;

import rx.Observable;

class WebService {
    static Observable<? extends HttpResult<ServiceInfoModel>> reqServiceInfo(String md5) {
        ReqServiceInfoParam params = new ReqServiceInfoParam();
        params.md5 = md5;
        return HttpWorkerWrapper.get(params, new InnerResultParser<>(ServiceInfoModel.class), (byte) 0);
    }

    private static class InnerResultParser<E> extends HttpResult<E> {

        public InnerResultParser(Class<E> clazz) {
            super(clazz);
        }

        @Override
        public boolean parserBody(String s, JSONObject jsonObject) {
            // The unchecked cast holds because the only construction passes
            // ServiceInfoModel.class. A body that Parser cannot read gives a null entity and a
            // failed parse.
            resultEntity = (E) Parser.parse(s);
            return resultEntity != null;
        }
    }

    @ParamBuilder.Config(type = "SERVICEINFO", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqServiceInfoParam extends ParamEntity {
        public String md5 = "";
    }

    @ParamBuilder.Config(urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqServiceInfoFromBkParam extends ParamEntity {
        public String md5 = "";
    }
}
