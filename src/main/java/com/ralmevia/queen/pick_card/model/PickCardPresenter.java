/*
 * Caches the pick-card state for the pick screen: the last card list fetched from the server, its
 * privilege data, and the current user's info. The fetch methods return observables whose doOnNext
 * hooks overwrite the cache on successful responses, so the state changes only once a caller
 * subscribes. buildPickWrap and toPickAddParam turn a chosen uid plus the other shown uids into
 * the request that submitPick sends. getPrivilege and getPickRestCount read the cached privilege.
 */
package com.ralmevia.queen.pick_card.model;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.pick_card.PickCardContract;
import com.ralmevia.queen.pick_card.PickCardNetManager;
import com.ralmevia.queen.pick_card.entity.PickCardDetailEntity;
import com.ralmevia.queen.pick_card.entity.PickCardsGetResult;
import com.ralmevia.queen.pick_card.entity.PostPickCardWrap;
import com.ralmevia.queen.profile.UserInfoLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class PickCardPresenter implements PickCardContract.PickCardModel{
    private PickCardsGetResult pickCardsResult;
    private UserInfoEntity userInfo;
    private PickCardsGetResult.Privilege privilege;

    @Override
    public PickCardsGetResult getPickCardsResult() {
        return pickCardsResult;
    }

    public PickCardPresenter() {
        // Subscribes at construction; getUserInfo returns null until the loader emits.
        UserInfoLoader.loadUserInfo()
                .doOnNext(new Action1<UserInfoEntity>() {
                    @Override
                    public void call(final UserInfoEntity entity) {
                            handleUserInfo(entity);
                    }

                    public void handleUserInfo( UserInfoEntity entity) {
                        userInfo = entity;
                    }
                })
                .subscribe();
    }

    @Override
    @NonNull
    public PostPickCardWrap buildPickWrap(int userId) {
        PostPickCardWrap wrap = new PostPickCardWrap();
        wrap.pick_id = userId;
        List<Integer> list = new ArrayList<>();
        if (pickCardsResult != null && pickCardsResult.cards != null) {
            for (int i = 0; i < pickCardsResult.cards.size(); i++) {
                PickCardDetailEntity entity = pickCardsResult.cards.get(i);
                // With cards for uids 11, 22 and 33 and userId 22, other_ids becomes [11, 33].
                // Cards without user info are dropped, and every card carrying the picked uid is
                // excluded.
                if (entity.user_info == null || entity.user_info.uid == userId) continue;
                list.add(entity.user_info.uid);
            }
        }
        // Unboxes into a primitive array; with no cached cards this is an empty array, not null.
        wrap.other_ids = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            wrap.other_ids[i] = list.get(i);
        }
        return wrap;
    }

    @Override
    public void setPickCardsResult(PickCardsGetResult pickCardsResult) {
        // A null result is ignored, keeping the previous cache.
        if (pickCardsResult != null) {
            this.pickCardsResult = pickCardsResult;
        }
    }

    @Override
    public PickCardNetManager.PickAddParam toPickAddParam(PostPickCardWrap wrap) {
        if (wrap == null) return null;
        PickCardNetManager.PickAddParam p = new PickCardNetManager.PickAddParam();
        p.pick_id = wrap.pick_id;
        JSONArray jsonArray = new JSONArray();
        // A null other_ids yields an empty JSON array; chat_info is copied as is.
        for (int i = 0; wrap.other_ids != null && i < wrap.other_ids.length; i++) {
            jsonArray.add(wrap.other_ids[i]);
        }
        p.other_ids = jsonArray;
        p.chat_info = wrap.chat_info;
        return p;
    }

    @Override
    public Observable<RspQueenDefault<PickCardsGetResult>> fetchCardsByUids() {
        JSONArray jsonArray = new JSONArray();
        // Collects the uids of the cached cards in order for the refresh request, skipping null
        // cards and cards without user info.
        for (int i = 0; pickCardsResult != null && pickCardsResult.cards != null && i < pickCardsResult.cards.size(); i++) {
            if (pickCardsResult.cards.get(i) != null && pickCardsResult.cards.get(i).user_info != null)
                jsonArray.add(pickCardsResult.cards.get(i).user_info.uid);
        }
        return PickCardNetManager.refreshCards(jsonArray)
                .doOnNext(new Action1<RspQueenDefault<PickCardsGetResult>>() {
                    @Override
                    public void call(final RspQueenDefault<PickCardsGetResult> rqd) {
                            handleResult(rqd);
                    }

                    public void handleResult( RspQueenDefault<PickCardsGetResult> rqd) {
                        // A failed or empty response leaves the cache unchanged and still passes
                        // through to the subscriber.
                        if (rqd.isSuccess && rqd.getResultEntity() != null) {
                            pickCardsResult = rqd.getResultEntity();
                        }
                    }
                });
    }

    @Override
    public Observable<RspQueenDefault<PickCardsGetResult>> fetchPickCards() {
        return PickCardNetManager.getPickCards()
                .doOnNext(new Action1<RspQueenDefault<PickCardsGetResult>>() {
                    @Override
                    public void call(final RspQueenDefault<PickCardsGetResult> rqd) {
                            handleResult(rqd);
                    }

                    public void handleResult( RspQueenDefault<PickCardsGetResult> rqd) {
                        if (rqd.isSuccess && rqd.getResultEntity() != null) {
                            pickCardsResult = rqd.getResultEntity();
                        }
                    }
                });
    }

    @Override
    public Observable<RspQueenDefault<PickCardsGetResult>> fetchPrivilege() {
        return PickCardNetManager.getPrivilege()
                .doOnNext(new Action1<RspQueenDefault<PickCardsGetResult>>() {
                    @Override
                    public void call(final RspQueenDefault<PickCardsGetResult> rqd) {
                            handleResult(rqd);
                    }

                    public void handleResult( RspQueenDefault<PickCardsGetResult> rqd) {
                        // The privilege is written into the cached result, if there is one, and
                        // also kept on its own, so a later fetchPickCards that replaces the cache
                        // does not hide it from getPrivilege.
                        if (rqd.isSuccess && rqd.getResultEntity() != null && rqd.getResultEntity().privilege != null) {
                            if (pickCardsResult != null) {
                                pickCardsResult.privilege = rqd.getResultEntity().privilege;
                            }
                            privilege = rqd.getResultEntity().privilege;
                        }
                    }
                });
    }

    @Override
    public Observable<RspQueenDefault<BaseEntity>> submitPick(PostPickCardWrap pickCardWrap) {
        PickCardNetManager.PickAddParam param = toPickAddParam(pickCardWrap);
        if (param == null) {
            // Observable.empty completes without emitting, so a null wrap sends no request and
            // onNext never fires.
            return Observable.empty();
        }
        return PickCardNetManager.addPick(param);
    }

    @Override
    public Observable<RspQueenDefault<BaseEntity>> sendRevoke(int userId) {
        return PickCardNetManager.revoke(userId);
    }

    @Override
    public int getPickRestCount() {
        // Returns 0 when no privilege is cached.
        return getPrivilege() != null ? getPrivilege().pick_rest_cnt : 0;
    }

    @Override
    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    @Override
    public PickCardsGetResult.Privilege getPrivilege() {
        // The separately kept privilege wins over the one inside the cached result, which serves
        // as the fallback until fetchPrivilege succeeds.
        if (privilege != null) {
            return privilege;
        }
        if (pickCardsResult != null) {
            return pickCardsResult.privilege;
        }
        return null;
    }
}
