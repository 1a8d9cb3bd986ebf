/*
 * Lazily creates one shared instance and turns the topic-limit network response into a
 * TopicLimitEntity, keeping the latest one in a field. A failed or empty response yields a new
 * default entity rather than an error.
 */
package com.ralmevia.queen.topic;

import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.topic.entity.TopicLimitEntity;
import com.ralmevia.queen.topic.entity.TopicLimitRspEntity;

import rx.Observable;
import rx.functions.Func1;

public class TopicLimitManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TopicLimitManager instance;
    private TopicLimitEntity limitEntity;

    public static TopicLimitManager getInstance() {
        if (instance == null) {
            synchronized (TopicLimitManager.class) {
                if (instance == null) {
                    instance = new TopicLimitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each emission overwrites limitEntity, so the field holds whatever the latest subscribed
     * request produced.
     */
    public Observable<TopicLimitEntity> requestLimit() {
        return TopicNetMannager.getTopicLimit()
                .map(new Func1<RspQueenDefault<TopicLimitRspEntity>, TopicLimitEntity>() {
                    @Override
                    public TopicLimitEntity call(RspQueenDefault<TopicLimitRspEntity> rspQueenDefault) {
                        if (rspQueenDefault.isSuccess() && rspQueenDefault.getResultEntity() != null) {
                            // A success whose result carries null data still stores and emits
                            // null.
                            limitEntity = rspQueenDefault.getResultEntity().data;
                        } else {
                            limitEntity = new TopicLimitEntity();
                        }
                        return limitEntity;
                    }
                });
    }
}
