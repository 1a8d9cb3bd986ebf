/*
 * HTTP result for non-JSON bodies: the raw body string itself becomes the entity, and parsing
 * fails only when the body is null.
 */
package com.ralmevia.common.network.rsp;

import com.quavatro.ingkee.network.http.result.HttpResult;

import org.json.JSONObject;

/**
 * 备注 :返回体为非json格式时使用
 */



public class RspString<T> extends HttpResult<String> {
    public RspString(Class<String> clazz){
        super(clazz);
    }

    @Override
    public boolean parserBody(String result, JSONObject jsonObject) {
        resultEntity = result;
        return result != null;
    }

    @Override
    public String getResultEntity() {
        return (String) resultEntity;
    }
}
