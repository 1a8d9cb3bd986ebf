/*
 * Builds the two wallet GET requests: each param class names its url key through
 * ParamBuilder.Config, and HttpWorkerWrapper.get returns an Observable parsed into the given
 * response type.
 */
package com.ralmevia.queen.withdraw;

import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.entity.BeLikedRspEntity;
import com.ralmevia.queen.withdraw.Entity.BalanceRspEntity;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.Observable;

/**
 * Requests of the wallet: balance and the be-liked summary shown beside it.
 */
public class WithDrawNetManager {

    @ParamBuilder.Config(urlKey = "USER_BALANCE", builder = InkeDefaultURLBuilder.class)
    private static class BalanceParam extends ParamEntity {
    }

    @ParamBuilder.Config(urlKey = "BELIKED_LIST", builder = InkeDefaultURLBuilder.class)
    private static class BeLikedParam extends ParamEntity {
        /**
         * Each call of getBeLikedList creates a new BeLikedParam, so every request sends
         * last_timestamp 0 and count 20.
         */
        public long last_timestamp;
        public int count = 20;
    }

    public static Observable<RspQueenDefault<BalanceRspEntity>> getBalance() {
        return HttpWorkerWrapper.get(new BalanceParam(), new RspQueenDefault<>(BalanceRspEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<BeLikedRspEntity>> getBeLikedList() {
        return HttpWorkerWrapper.get(new BeLikedParam(), new RspQueenDefault<>(BeLikedRspEntity.class), (byte) 0);
    }
}
