/*
 * Loads paged like and reply lists for one topic into a TopicDetailModel, and plays a reply's
 * audio. Both loaders take the same path: network request, observe on the main thread, then drop
 * failures after showing the view's empty state and a toast. They then write an offset, a total
 * and the list into the model and update the view's loading state. Subscriptions collect in one
 * CompositeSubscription. release clears it and also releases the audio manager singleton.
 */
package com.ralmevia.queen.topic.presenter;

import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.audio.QueenAudioViewManager;
import com.ralmevia.queen.topic.TopicContract;
import com.ralmevia.queen.topic.TopicNetMannager;
import com.ralmevia.queen.topic.adapter.MyTopicDetailAdapter;
import com.ralmevia.queen.topic.entity.TopicContent;
import com.ralmevia.queen.topic.entity.TopicDetailLikeRspEntity;
import com.ralmevia.queen.topic.entity.TopicDetailReplyRspEntity;
import com.ralmevia.queen.topic.model2.TopicDetailModel;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class TopicDetailLikeReplyPresenter implements TopicContract.TopicDetailPresenter {
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private TopicContract.TopicDetailData model = new TopicDetailModel();
    private TopicContract.StateListener view;

    public TopicDetailLikeReplyPresenter(TopicContract.StateListener view) {
        super();
        this.view = view;
    }

    @Override
    public void onLikeResult(final boolean refresh, long topicId, int lastItemId) {
        Subscription subscription = TopicNetMannager.getLikeList(topicId, lastItemId,
                20).observeOn(
                AndroidSchedulers.mainThread()).filter(new Func1<RspQueenDefault, Boolean>() {
            @Override
            public Boolean call(RspQueenDefault rqd) {
                // Failures never reach doOnNext: the filter also rejects a success whose data is
                // null.
                if (rqd.isSuccess() &&
                        rqd.getResultEntity() != null &&
                        ((TopicDetailLikeRspEntity)rqd.getResultEntity()).data != null) {
                    return true;
                }
                if (view != null) {
                    // refresh is forwarded to the view unchanged.
                    view.setEmptyVisible(refresh);
                }
                ToastUtils.showToast("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                return false;
            }
        }).doOnNext(new Action1<RspQueenDefault>() {
            @Override
            public void call(RspQueenDefault rqd) {
                handleResult(rqd);
            }

            private void handleResult(RspQueenDefault<TopicDetailLikeRspEntity> rqd) {
                if (view != null) {
                    // data is non-null here because the filter lets only such responses through,
                    // so the later null checks always pass. all_count goes to the like offset and
                    // is_last_page to the like total.
                    model.setLikeOffset(rqd.getResultEntity().data.all_count);
                    model.setLikeTotal(rqd.getResultEntity().data.is_last_page);
                    if (refresh && rqd.getResultEntity().data != null) {
                        // A refresh replaces the like list; otherwise the page is appended, which
                        // does nothing if the model's list is null.
                        model.setLikeList(rqd.getResultEntity().data.list);
                    } else if(rqd.getResultEntity().data != null) {
                        model.appendLikeList(rqd.getResultEntity().data.list);
                    }
                    // Called with the refresh flag once the model holds the new page.
                    view.setLoadingVisible(refresh);
                }
            }
        }).subscribe(new DefaultSubscriber("requestMYTopicLike"));
        subscriptions.add(subscription);
    }

    @Override
    public void onDeleteResult(final boolean refresh, long topicId, long replyId) {
        // Requests replies for topicId after replyId and handles them the same way as
        // onLikeResult, but writes into the reply fields.
        Subscription subscription = TopicNetMannager.getReplyList(topicId, replyId,
                20).observeOn(
                AndroidSchedulers.mainThread()).filter(new Func1<RspQueenDefault, Boolean>() {
            @Override
            public Boolean call(RspQueenDefault rqd) {
                if (rqd.isSuccess() &&
                        rqd.getResultEntity() != null &&
                        ((TopicDetailReplyRspEntity)rqd.getResultEntity()).data != null) {
                    return true;
                }
                if (view != null) {
                    view.setEmptyVisible(refresh);
                }
                ToastUtils.showToast("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                return false;
            }
        }).doOnNext(new Action1<RspQueenDefault>() {
            @Override
            public void call(RspQueenDefault rqd) {
                handleResult(rqd);
            }

            private void handleResult(RspQueenDefault<TopicDetailReplyRspEntity> rqd) {
                if (view != null) {
                    // all_count goes to the reply offset and is_last_page to the reply total.
                    model.setReplyOffset(rqd.getResultEntity().data.all_count);
                    model.setReplyTotal(rqd.getResultEntity().data.is_last_page);
                    if (refresh && rqd.getResultEntity().data != null) {
                        model.setReplyList(rqd.getResultEntity().data.list);
                    } else if(rqd.getResultEntity().data != null) {
                        model.appendReplyList(rqd.getResultEntity().data.list);
                    }
                    view.setLoadingVisible(refresh);
                }
            }
        }).subscribe(new DefaultSubscriber("requestMYTopicReply"));
        subscriptions.add(subscription);
    }

    @Override
    public void onReplyClick(final MyTopicDetailAdapter.ViewHolder holder, final TopicContent content, final int position) {
        // 检查音频
        if (content == null) {
            return;
        }
        // Plays content.url into the holder's audio view through the QueenAudioViewManager
        // singleton; holder must be non-null.
        QueenAudioViewManager.getInstance().toPlayVoice(content.url, holder.audioView);
    }

    @Override
    public TopicContract.TopicDetailData getDetailData() {
        return model;
    }

    @Override
    public void release() {
        if (subscriptions != null) {
            // clear cancels pending loads, so no callback reaches the view after release.
            subscriptions.clear();
        }
        // Calls release on the same singleton that onReplyClick uses.
        QueenAudioViewManager.getInstance().release();
    }
}
