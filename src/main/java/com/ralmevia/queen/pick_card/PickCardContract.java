/*
 * Groups the three interfaces of the pick-card list. The model holds the fetched cards and
 * privilege and returns rx Observables for each request. The presenter drives those requests and
 * the share and pick dialogs. The view is told of results.
 */
package com.ralmevia.queen.pick_card;

import android.support.v4.app.FragmentActivity;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.pick_card.entity.PickCardDetailEntity;
import com.ralmevia.queen.pick_card.entity.PickCardsGetResult;
import com.ralmevia.queen.pick_card.entity.PickShareConfigEntity;
import com.ralmevia.queen.pick_card.entity.PostPickCardWrap;

import rx.Observable;

/**
 * Model, view and presenter of the native pick-card list.
 */
public interface PickCardContract {

    interface PickCardModel {
        PickCardsGetResult getPickCardsResult();

        /**
         * Turns a user id into the pick wrap that submitPick and toPickAddParam take.
         */
        PostPickCardWrap buildPickWrap(int userId);

        void setPickCardsResult(PickCardsGetResult pickCardsResult);

        PickCardNetManager.PickAddParam toPickAddParam(PostPickCardWrap wrap);

        Observable<RspQueenDefault<PickCardsGetResult>> fetchCardsByUids();

        Observable<RspQueenDefault<PickCardsGetResult>> fetchPickCards();

        Observable<RspQueenDefault<PickCardsGetResult>> fetchPrivilege();

        Observable<RspQueenDefault<BaseEntity>> submitPick(PostPickCardWrap pickCardWrap);

        Observable<RspQueenDefault<BaseEntity>> sendRevoke(int userId);

        int getPickRestCount();

        UserInfoEntity getUserInfo();

        PickCardsGetResult.Privilege getPrivilege();
    }

    interface PickCardView {
        void onPrivilegeUpdated(PickCardsGetResult.Privilege privilege);

        /**
         * Carries the result together with an error code and message, so the view handles success
         * and failure in one callback.
         */
        void onPickCardsLoaded(PickCardsGetResult result, int errorCode, String errorMessage, boolean showLoading);
    }

    /**
     * The show and check methods take the hosting FragmentActivity to open their dialogs on;
     * getPrivilege exposes the same type the view receives in onPrivilegeUpdated.
     */
    interface PickCardPresenter {
        void refreshPrivilege();

        PostPickCardWrap buildPostWrap(int pickUid);

        void refreshPickList(boolean showLoading);

        void loadPickCards();

        void attachView(PickCardView view);

        boolean isFemaleUser();

        void onPickClicked(FragmentActivity activity, PickCardDetailEntity entity, int fromType);

        boolean checkDailyShare(FragmentActivity fa);

        void showPickSentTip(FragmentActivity fa);

        void showShareNoTimeDialog(FragmentActivity fa, PickShareConfigEntity entity);

        PickCardsGetResult.Privilege getPrivilege();

        void showSharePickDialog(FragmentActivity fa, PickShareConfigEntity shareConfig,
                                 PickCardsGetResult.Privilege privilege, String sourceType);
    }
}
