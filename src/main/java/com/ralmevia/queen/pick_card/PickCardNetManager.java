/*
 * Builds one request per pick-card action. Each ParamEntity subclass is bound by its Config
 * annotation to one action key and the default URL builder, and its public fields form the
 * request's parameters. The static methods fill a param, send it through HttpWorkerWrapper as GET
 * or POST, and return an Observable of the typed response. List, refresh and privilege are parsed
 * as PickCardsGetResult, while add and revoke are parsed as BaseEntity.
 */
package com.ralmevia.queen.pick_card;

import com.alibaba.fastjson.JSONArray;
import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.pick_card.entity.PickCardsGetResult;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.Observable;

/**
 * Requests of the pick card: the dealt cards, a refresh of the shown cards, the privilege, a pick
 * and a reply to a pick.
 */
public class PickCardNetManager {
    /**
     * The annotations below take these keys as urlKey, so each param class is tied to exactly one
     * action.
     */
    public static final String CARDS_ACTION = "PICK_CARD_LIST";
    public static final String REFRESH_ACTION = "PICK_CARD_REFRESH";
    public static final String PRIVILEGE_ACTION = "PICK_CARD_PRIVILEGE";
    public static final String ADD_ACTION = "PICK_CARD_ADD";
    public static final String REVOKE_ACTION = "PICK_CARD_REVOKE";

    @ParamBuilder.Config(urlKey = CARDS_ACTION, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class PickCardsParam extends ParamEntity {
    }

    @ParamBuilder.Config(urlKey = REFRESH_ACTION, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class RefreshCardsParam extends ParamEntity {
        public JSONArray uids;
    }

    @ParamBuilder.Config(urlKey = PRIVILEGE_ACTION, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class PrivilegeParam extends ParamEntity {
    }

    /**
     * Public, unlike the other params, so the model can build it from a pick wrap and pass it to
     * addPick.
     */
    @ParamBuilder.Config(urlKey = ADD_ACTION, enabled = true, builder = InkeDefaultURLBuilder.class)
    public static class PickAddParam extends ParamEntity {
        public int pick_id;
        public JSONArray other_ids;
        public String chat_info;
    }

    @ParamBuilder.Config(urlKey = REVOKE_ACTION, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class RevokeParam extends ParamEntity {
        public int pick_id;
    }

    public static Observable<RspQueenDefault<PickCardsGetResult>> getPickCards() {
        return HttpWorkerWrapper.get(new PickCardsParam(), new RspQueenDefault<>(PickCardsGetResult.class), (byte) 0);
    }

    /**
     * The uids array is assigned as given, without copying or checking.
     */
    public static Observable<RspQueenDefault<PickCardsGetResult>> refreshCards(JSONArray uids) {
        RefreshCardsParam param = new RefreshCardsParam();
        param.uids = uids;
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(PickCardsGetResult.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<PickCardsGetResult>> getPrivilege() {
        return HttpWorkerWrapper.get(new PrivilegeParam(), new RspQueenDefault<>(PickCardsGetResult.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<BaseEntity>> addPick(PickAddParam param) {
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);
    }

    /**
     * The user id is sent in the pick_id field, the same field name PickAddParam uses.
     */
    public static Observable<RspQueenDefault<BaseEntity>> revoke(int userId) {
        RevokeParam param = new RevokeParam();
        param.pick_id = userId;
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);
    }
}
