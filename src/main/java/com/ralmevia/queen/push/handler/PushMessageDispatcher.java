/*
 * Entry point for pass-through push messages: each message is checked for login state and
 * emptiness, parsed into BasePushMsgEntity, de-duplicated by task id, and handed to
 * PushArrivalHandler on the main thread. Parsing runs on the calling thread, the duplicate check
 * runs on an IO thread because it reads and creates cache files, and final handling is moved back
 * to the Android main thread.
 */
package com.ralmevia.queen.push.handler;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.util.CrashReportAction1;
import com.ralmevia.queen.push.PushArrivalHandler;
import com.ralmevia.queen.push.entity.BasePushMsgEntity;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.base.utils.text.StringUtils;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PushMessageDispatcher {

    public static final String TYPE_2 = "2";
    public static final String TYPE_3 = "3";
    public static final String TYPE_5 = "5";
    public static final String TYPE_6 = "6";
    public static final String TYPE_8 = "8";
    public static final String TYPE_9 = "9";
    public static final String TYPE_10 = "10";


    private PushMessageDispatcher(){}

    public static void dispatchPassThrough(final String message, final String source) {
        AppLogger.info(true,"推送日志PassThroughPushCenter接受消息："+message+"  来源 from： "+source);
        // Pushes that arrive while logged out are logged above and then dropped, before any
        // parsing.
        if(!QueenUserManager.getInstance().isLogin()){
            return;
        }
        if (StringUtils.isEmpty(message)) return;//消息是空的

        // A Single with no scheduler runs the map and the subscriber synchronously on the caller's
        // thread; a null parse result is skipped in dispatch.
        Single
                .just(message)
                .map(
                        new Func1<String, BasePushMsgEntity>() {
                            @Override
                            public BasePushMsgEntity call(String m) {
                                return parseEntity(m);
                            }

                            public BasePushMsgEntity parseEntity(String m) {
                                return JSON.parseObject(m, BasePushMsgEntity.class);
                            }
                        })
                .subscribe(
                        new Action1<BasePushMsgEntity>() {
                            @Override
                            public void call(BasePushMsgEntity e) {
                                dispatch(e);
                            }

                            public void dispatch(BasePushMsgEntity e) {
                                if (e != null) {
                                    // The original message string, not a re-serialized entity,
                                    // travels on as the JSON, so later steps see every field of
                                    // the payload.
                                    processEntity(e, message ,source);
                                }
                            }
                        }
                );

    }
    private static void processEntity(@NonNull final BasePushMsgEntity entity, final String json1, final String source1) {
        // subscribeOn(Schedulers.io()) runs the filter's file lookup off the caller's thread;
        // observeOn then moves delivery to the main thread, where PushArrivalHandler runs.
        Observable
                .just(entity)
                .subscribeOn(Schedulers.io())
                .filter(
                        new Func1<BasePushMsgEntity, Boolean>() {
                            @Override
                            public Boolean call(BasePushMsgEntity e) {
                                return isValid(e);
                            }

                            public Boolean isValid(BasePushMsgEntity e) {
                                // checkAndMarkTaskId returns true for a task id seen before, so
                                // the negation lets only first arrivals through and records them
                                // as a side effect; an empty task id is never recorded and always
                                // passes.
                                return e != null && !PushTaskIdCache.checkAndMarkTaskId(e.taskid);
                            }
                        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<BasePushMsgEntity>() {
                            @Override
                            public void call(BasePushMsgEntity entity) {
                                handle(entity);
                            }

                            public void handle(BasePushMsgEntity entity) {
                                PushArrivalHandler.handleArrival(entity,json1,source1);
                            }
                        },
                        new CrashReportAction1("推送消息处理器 PushInfoManager"));
    }

}
