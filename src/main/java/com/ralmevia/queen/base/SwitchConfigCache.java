/*
 * Caches the switch configuration in memory. A cached entity is returned at once through
 * Observable.just; otherwise the network response is mapped, and a successful result is stored for
 * later calls.
 */
package com.ralmevia.queen.base;

import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.base.entity.SwitchEntity;
import com.ralmevia.queen.manager.MainNetManager;

import rx.Observable;
import rx.functions.Func1;

public class SwitchConfigCache {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile SwitchConfigCache instance;
    private SwitchEntity switchEntity;

    public static SwitchConfigCache getInstance() {
        if (instance == null) {
            synchronized (SwitchConfigCache.class) {
                if (instance == null) {
                    instance = new SwitchConfigCache();
                }
            }
        }
        return instance;
    }

    /**
     * Public, so instances other than the singleton can exist, each with its own cache.
     */
    public SwitchConfigCache() {

    }

    public Observable<SwitchEntity> loadSwitchConfig() {
        // No lock here: calls made before the first result arrives each start a network request.
        if (switchEntity != null) {
            return Observable.just(switchEntity);
        } else {
            return MainNetManager.getSwitchConfig().map(new Func1<Object, SwitchEntity>() {
                @Override public SwitchEntity call(Object o) {
                    // Unchecked cast: the response is assumed to be a RspQueenDefault of
                    // SwitchEntity.
                    return extractEntity((RspQueenDefault<SwitchEntity>) o);
                }

                public SwitchEntity extractEntity(RspQueenDefault<SwitchEntity> rspQueenDefault) {
                    if (rspQueenDefault == null || !rspQueenDefault.isSuccess()
                        || rspQueenDefault.getResultEntity() == null) {
                        // A failed or empty response is emitted as null and not cached, so the
                        // next call retries the network.
                        return null;
                    }
                    switchEntity = rspQueenDefault.getResultEntity();
                    return rspQueenDefault.getResultEntity();
                }
            });
        }
    }
}
