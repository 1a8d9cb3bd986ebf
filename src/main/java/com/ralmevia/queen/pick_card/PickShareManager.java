/*
 * Keeps one eager shared instance whose fetchShareConfig sends a GET for the share config action
 * and maps the typed response down to its entity.
 */
package com.ralmevia.queen.pick_card;

import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.pick_card.entity.PickShareConfigEntity;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.Observable;
import rx.functions.Func1;

/**
 * Fetches the share rules of the pick card; a failed response gives null.
 */
public class PickShareManager {
    public static final String SHARE_CONFIG_ACTION = "PICK_SHARE_CONFIG";

    @ParamBuilder.Config(urlKey = SHARE_CONFIG_ACTION, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class ShareConfigParam extends ParamEntity {
    }

    /**
     * Created at class load, so getInstance never returns null and needs no locking.
     */
    private static final PickShareManager instance = new PickShareManager();

    public static PickShareManager getInstance() {
        return instance;
    }

    public Observable<PickShareConfigEntity> fetchShareConfig() {
        return HttpWorkerWrapper.get(new ShareConfigParam(), new RspQueenDefault<>(PickShareConfigEntity.class), (byte) 0)
                .map(new Func1<RspQueenDefault<PickShareConfigEntity>, PickShareConfigEntity>() {
                    @Override
                    public PickShareConfigEntity call(RspQueenDefault<PickShareConfigEntity> rsp) {
                        // RxJava 1 lets map emit null, so a response with isSuccess false reaches
                        // subscribers as a null item rather than as an error, and they must check
                        // for it.
                        return rsp.isSuccess ? rsp.getResultEntity() : null;
                    }
                });
    }
}
