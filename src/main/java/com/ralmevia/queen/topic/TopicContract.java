/*
 * Gathers the interfaces the topic screens code against. The View-named interfaces extend
 * BasePresenter and expose requests, the Data interfaces hold lists, totals and paging cursors,
 * and the Callback interfaces receive results. TopicCreateCallback's default methods route reply
 * failure, voice upload and limit loading into its required methods, so an implementer must supply
 * only five. Subscription parameters let views hand RxJava subscriptions to the implementer.
 */
package com.ralmevia.queen.topic;

import android.support.v7.util.DiffUtil;

import com.ralmevia.queen.base.BasePresenter;
import com.ralmevia.queen.topic.adapter.MyTopicDetailAdapter;
import com.ralmevia.queen.topic.entity.TopicContent;
import com.ralmevia.queen.topic.entity.TopicDetailEntity;
import com.ralmevia.queen.topic.entity.TopicDetailLikeEntity;
import com.ralmevia.queen.topic.entity.TopicDetailReplyEntity;
import com.ralmevia.queen.topic.entity.TopicDislikeEntity;
import com.ralmevia.queen.topic.entity.TopicEntity;
import com.ralmevia.queen.topic.entity.TopicLikeRspEntity;
import com.ralmevia.queen.topic.entity.TopicLimitEntity;
import com.ralmevia.queen.topic.entity.TopicMylistEntity;
import com.ralmevia.queen.topic.entity.TopicOeraActionEntity;
import com.ralmevia.queen.topic.entity.TopicRecEntity;
import com.ralmevia.queen.topic.entity.TopicReplyEntity;
import com.ralmevia.queen.topic.entity.hot.TopicHotListEntity;

import java.util.List;

import rx.Subscription;

/**
 * 主题内所有接口协议实现
 */

public interface TopicContract {

    //实时回调
    interface ActionCallback {
        void onStart();

        void onStop();
    }

    //主题发布（回复）
    interface TopicCreateView extends BasePresenter {
        /**
         * create_uid is an int, as in TopicNetMannager.replyTopic, which takes the same content
         * and content_type values.
         */
        void requestReply(long activity_id, int content_type, TopicContent content, int create_uid, int anonymous);

        void showMessage(String message, int duration);

        void bindSubscription(Subscription subscription);

        void dismissLoading();

        /**
         * By default, starting a reply first calls BasePresenter's unsubscribe, so an implementer
         * that must keep earlier subscriptions alive has to override this.
         */
        default void onReplyStart() {
            unsubscribe();
        }
    }

    interface TopicCreateCallback {
        void onReplySuccess(TopicReplyEntity entity);
        void onContentReady(TopicContent content);
        void onReplyStart();
        void onReplyEnd();
        void setLimitEntity(TopicLimitEntity limitEntity);

        /**
         * By default a failed reply only triggers onReplyEnd, with no separate failure handling
         * unless this is overridden.
         */
        default void onReplyFailed() {
            onReplyEnd();
        }

        /**
         * An uploaded voice clip is treated like any other ready content, because the default
         * forwards it to onContentReady.
         */
        default void onVoiceUploaded(TopicContent content) {
            onContentReady(content);
        }

        /**
         * A failed upload ends the reply flow through onReplyEnd, the same path as the default of
         * onReplyFailed.
         */
        default void onVoiceUploadFailed() {
            onReplyEnd();
        }

        /**
         * By default loaded limits are only stored through setLimitEntity;
         * TopicLimitManager.requestLimit emits such an entity and falls back to a new empty one on
         * failure.
         */
        default void onLimitLoaded(TopicLimitEntity limitEntity) {
            setLimitEntity(limitEntity);
        }
    }

    //Hot主页
    interface HotListData {
        List<TopicHotListEntity> getHotList();

        void appendHotList(List<TopicHotListEntity> hotList);

        void setHotList(List<TopicHotListEntity> hotList);

        long getLastId();
    }

    interface HotListView extends BasePresenter {
        HotListData getHotListData();

        void updateFollowState(boolean isFollow, long index);
    }

    //话题详情
    interface TopicDetailView extends BasePresenter {
        void loadDetail(long topic_id);

        void loadLikeList(long topic_id, int offset);

        TopicDetailData getDetailData();
    }

    interface TopicDetailPresenter extends BasePresenter {
        TopicDetailData getDetailData();

        /**
         * Takes the adapter's ViewHolder directly, which ties implementers to
         * MyTopicDetailAdapter's holder type.
         */
        void onReplyClick(MyTopicDetailAdapter.ViewHolder holder,
                          TopicContent content,
                          int content_type);

        /**
         * Reports the topic_id and offset of the attempt alongside the outcome, the same pair that
         * loadLikeList takes.
         */
        void onLikeResult(boolean success, long topic_id, int offset);

        void onDeleteResult(boolean success, long topic_id, long id);
    }

    /**
     * Keeps the detail entity and two paged lists, replies and likes, each with set and append
     * methods, a last id, a total and an offset; TopicNetMannager.getReplyList pages by
     * last_reply_id, while getLikeList pages by an int offset.
     */
    interface TopicDetailData {
        void setDetail(TopicDetailEntity entity);

        TopicDetailEntity getDetail();

        void appendReplyList(List<TopicDetailReplyEntity> list);

        void setReplyList(List<TopicDetailReplyEntity> list);

        List<TopicDetailReplyEntity> getReplyList();

        long getLastReplyId();

        void setReplyTotal(int total);

        int getReplyTotal();

        void appendLikeList(List<TopicDetailLikeEntity> list);

        void setLikeList(List<TopicDetailLikeEntity> list);

        List<TopicDetailLikeEntity> getLikeList();

        long getLastLikeId();

        void setLikeTotal(int total);

        int getLikeTotal();

        void setLikeOffset(int offset);

        int getLikeOffset();

        void setReplyOffset(int offset);

        int getReplyOffset();
    }

    interface TopicDetailCallback {
        void requestDetailSuccess();

        void requestDetailFail();

        void deleteSucess();
    }

    //加载状态
    interface StateListener {
        void setLoadingVisible(boolean isLoading);

        void setEmptyVisible(boolean isEmpty);
    }

    //话题推荐列表
    interface TopicRecListView extends BasePresenter {
        void releaseRecList();

        void requestRecList(long oldLastId, int oldRemain, int count);

        void setRecOffset(int recOffset);

        void setRefreshing(boolean isRefreshing);

        void bindSubscription(Subscription subscription);

        int getRecOffset();

        List<TopicRecEntity> getRecList();

    void insertItem(TopicRecEntity entity, int index);
    void updateItem(TopicRecEntity entity, int index);

        /**
         * Takes the new like status as an int together with the row index;
         * TopicRecListCallback.onItemLikeChanged carries the same three values.
         */
        void updateItemLike(TopicRecEntity entity, int status, int index);

        void showRecCount(int successCount);
    }

    interface TopicRecListCallback {
        /**
         * Success and failure both receive a TopicDislikeEntity.
         */
        void onDislikeSuccess(TopicDislikeEntity data);
        void onDislikeFail(TopicDislikeEntity entity);
        void onCountChanged(int successCount);
        void onItemLikeResult(TopicRecEntity item, TopicLikeRspEntity.TopicLikeEntity data);
        void onActionSuccess(TopicOeraActionEntity action);
        void onItemLikeChanged(TopicRecEntity item, int status, int index);

        /**
         * Receives the new list together with a DiffUtil.DiffResult computed for it, which the
         * implementer can dispatch to its adapter so only changed rows update; the refresh and
         * hasUnlike flags come with it.
         */
        void applyDiffResult(List<TopicRecEntity> recList, boolean refresh, DiffUtil.DiffResult result, boolean hasUnlike);

        void showEmptyView();

        void hideEmptyView();
    }

    interface TopicRecListData {
        void setRecList(List<TopicRecEntity> recList);

        void setRecOffset(int offset);

        List<TopicRecEntity> getRecList();


        int getRecOffset();

        /**
         * Merges another list into the held one and reports the outcome as a boolean.
         */
        boolean mergeRecList(List<TopicRecEntity> targetList);

        void updateRecItem(TopicRecEntity updateRec,int updatePos);
        void setRecIndex(int index);
    }

    //用户的主题列表
    interface TopicMyListView extends BasePresenter {
        /**
         * Pages by last_topic_id and count, the same pair that TopicNetMannager.getMyTopicList
         * sends.
         */
        void loadMyList(long last_topic_id, int count);

        void onRefreshResult(boolean success, long index);

        TopicMyListData getMyListData();
    }

    interface TopicMyListData {
        void setCursor(int cursor);

        TopicMylistEntity getMyListData();

        void updateItem(TopicEntity item, int index);

        void setTopicList(List<TopicEntity> dataList);

        void appendTopicList(List<TopicEntity> dataList);

        List<TopicEntity> getTopicList();

        void setMyListData(TopicMylistEntity data);

        long getLastTopicId();
    }

    interface TopicListCallback {
        /**
         * Success and failure both report whether the request was a refresh, so a first page can
         * be told apart from an appended one.
         */
        void requestListSuccess(boolean isRefresh);

        void requestListFail(boolean isRefresh);

        void refreshUi();
    }
}
