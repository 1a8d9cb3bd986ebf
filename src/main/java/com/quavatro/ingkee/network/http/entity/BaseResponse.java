package com.quavatro.ingkee.network.http.entity;

import com.quavatro.ingkee.network.http.param.ParamEntity;

/**
 * Base of a parsed response: whether the server reported success, and the param entity of its request.
 */
public class BaseResponse {
    /**
     * False unless set when the response is parsed.
     */
    public boolean success;
    public ParamEntity paramEntity;

    public boolean isSuccess() {
        return success;
    }

    public ParamEntity getParamEntity() {
        return paramEntity;
    }
}
