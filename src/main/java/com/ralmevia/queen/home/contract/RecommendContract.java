/*
 * Defines the contracts for the recommend screen. The view supplies its list and shows match
 * counts, like results, refreshes and remaining waits. The presenter loads recommendations and
 * handles loaded lists, out-of-times and integrity-guide replies, and like actions. A navigation
 * view covers the loading and empty states, and a callback delivers tabs.
 */
package com.ralmevia.queen.home.contract;

import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.base.BasePresenter;
import com.ralmevia.queen.base.BaseView;
import com.ralmevia.queen.entity.IntegrityGuideEntity;
import com.ralmevia.queen.entity.LikeActionEntity;
import com.ralmevia.queen.entity.MainTabRspEntity;
import com.ralmevia.queen.entity.OutOfTimesEntity;
import com.ralmevia.queen.entity.RecommendEntity;

import java.util.List;

public interface RecommendContract {

    interface RecommendView extends BaseView {
        List<RecommendEntity> getRecommendList();

        void showMatchCount(int matchCount);

        void showLikeResult(String flag, int matchCount, UserInfoEntity userInfoEntity);

        void showRefresh();

        void showRemaining(int waitValue);
    }

    interface RecommendPresenter extends BasePresenter<RecommendView> {
        void loadRecommend();

        void onRecommendLoaded(List<RecommendEntity> list, boolean isRefresh);

        /**
         * Both reply handlers take a page number along with the reply entity.
         */
        void onOutOfTimes(OutOfTimesEntity remaining, int page);

        void onIntegrityGuide(IntegrityGuideEntity entity , int page);

        void onLikeAction(LikeActionEntity likeActionEntity, int matchCount, UserInfoEntity userInfoEntity);
    }

    interface RecommendNavView extends BaseView {
        void showLoading();
        void hideLoading();
        void showEmpty();
    }

    interface TabsListener {
        /**
         * show tabs
         */
        void getTabs(MainTabRspEntity response);
    }
}
