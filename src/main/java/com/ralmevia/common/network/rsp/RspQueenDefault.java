/*
 * HTTP result that maps the response body to an entity with fastjson and turns certain error codes
 * into side effects. parseHeader sets the success flag from the header JSON. isSuccess then reads
 * that flag, replaces the message for code -1, and posts LoginOverdueEvent for 604 or
 * IllegalAccountEvent for 700.
 */
package com.ralmevia.common.network.rsp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralmevia.common.network.event.IllegalAccountEvent;
import com.ralmevia.common.network.event.LoginOverdueEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.network.http.result.HttpResult;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RspQueenDefault<E> extends HttpResult<E> implements ProguardKeep {
    public static final String ERR_NO_NET = "网络不给力，请重试";

    private E mResultEntity;
    private Class<E> mEntityClass;

    public RspQueenDefault(Class<E> clazz) {
        super(clazz);
        mEntityClass = clazz;
    }

    @Override
    public boolean parserBody(String responseBody, JSONObject jsonObject) {
        // If fastjson yields null, parsing reports failure and getResultEntity returns null.
        mResultEntity = JSON.parseObject(responseBody, mEntityClass);
        return mResultEntity != null;
    }

    @Override
    public E getResultEntity() {
        return mResultEntity;
    }


    @Override
    public boolean isSuccess() {
        // The events are posted on every call, so calling isSuccess twice for a 604 or 700
        // response posts the event twice.
        boolean isSuccess = super.isSuccess();

        if (getErrorCode()==-1)
            errorMessage = ERR_NO_NET;
        else if (getErrorCode() == 604)
            EventBus.getDefault().post(new LoginOverdueEvent());
        else if (getErrorCode() == 700)
            EventBus.getDefault().post(new IllegalAccountEvent(getErrorMessage()));
        return isSuccess;
    }

    @Override
    public JSONObject parseHeader(String header) {
        JSONObject json = null;
        // If parsing throws, the success flag keeps its previous value. A null, empty or
        // unparsable header yields an empty JSONObject, so callers never receive null.
        try {
            if (!TextUtils.isEmpty(header)) {
                json = new JSONObject(header);
                isSuccess = isSuccess(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (json == null) {
            json = new JSONObject();
        }
        return json;
    }
}
