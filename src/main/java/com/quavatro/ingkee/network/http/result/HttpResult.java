/*
 * Turns the transport's raw response into a typed result. parse first keeps the raw text. On a
 * transport failure it sets code -1 and the transport's message. Otherwise parseHeader reads the
 * JSON envelope through isSuccess(JSONObject), which sets errorCode and errorMessage, and
 * parserBody turns the whole body text into E. isSuccess ends true only when the envelope code is
 * 0 and the body gave a non-null entity; an exception from the body is printed and leaves it
 * false.
 */
package com.quavatro.ingkee.network.http.result;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import org.json.JSONObject;

/**
 * A parsed response: envelope {"dm_error":0,"error_msg":"..",...payload}; the body is parsed into E.
 */
public class HttpResult<E> implements ProguardKeep {
    protected Class<E> clazz;
    protected E resultEntity;
    public boolean isSuccess = false;
    protected String errorMessage = "";
    protected int errorCode = -1;
    private String rawResult;

    public HttpResult(Class<E> clazz) {
        this.clazz = clazz;
    }

    /**
     * Fills this result from the transport's raw result; a transport failure gives error code -1.
     */
    public void parse(com.quavatro.ingkee.network.http.HttpResult raw) {
        rawResult = raw.resultJson;
        if (!raw.success) {
            isSuccess = false;
            errorCode = -1;
            errorMessage = raw.errorMsg;
            return;
        }
        // An empty body leaves isSuccess unchanged. Malformed JSON does too, and also puts the
        // parser's message in errorMessage. Either way the returned object is empty, never null.
        JSONObject json = parseHeader(raw.resultJson);
        boolean parsed = false;
        try {
            parsed = parserBody(raw.resultJson, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: an envelope {"dm_error":0} for which fastjson yields a null E gives true &&
        // false, so the result is a failure.
        isSuccess = isSuccess && parsed;
    }

    public JSONObject parseHeader(String header) {
        JSONObject json = null;
        try {
            if (!TextUtils.isEmpty(header)) {
                json = new JSONObject(header);
                isSuccess = isSuccess(json);
            }
        } catch (Exception e) {
            errorMessage = e.getMessage();
        }
        return json == null ? new JSONObject() : json;
    }

    public boolean parserBody(String body, JSONObject json) {
        // A clazz of null or String keeps the raw body text as the entity. Any other class is
        // bound by fastjson from the same full body, so payload fields sit beside dm_error and
        // error_msg.
        resultEntity = clazz == null || clazz == String.class ? (E) body : JSON.parseObject(body, clazz);
        return resultEntity != null;
    }

    public boolean isSuccess(JSONObject json) {
        // A missing dm_error counts as 0, so a JSON body without the envelope is treated as
        // success.
        errorCode = json.optInt("dm_error", 0);
        errorMessage = json.optString("error_msg", "");
        return errorCode == 0;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public E getResultEntity() {
        return resultEntity;
    }

    public String getRawResult() {
        return rawResult;
    }
}
