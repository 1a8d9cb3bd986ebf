/*
 * Shows the detail of one of the user's own topics: a head view with the topic, and two tabs that
 * switch a paged list between replies and likes. detailPresenter loads the topic shown in the head
 * view. listPresenter loads the list pages and holds the lists, counts and paging cursors that
 * showTabs reads. The loading flag guards paging: loadList sets it, both list callbacks clear it,
 * and the scroll listener asks for more only while it is clear.
 */
package com.ralmevia.queen.topic.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.BaseActivity;
import com.ralmevia.queen.topic.TopicContract;
import com.ralmevia.queen.topic.adapter.MyTopicDetailAdapter;
import com.ralmevia.queen.topic.entity.TopicDetailEntity;
import com.ralmevia.queen.topic.presenter.TopicDetailLikeReplyPresenter;
import com.ralmevia.queen.topic.presenter.TopicDetailPresenter;
import com.ralmevia.queen.topic.view.TopicDetailHeadView;

/**
 * My topic's detail page: the topic, then its replies or likes (tabs, paged), with delete.
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener,
        TopicContract.TopicDetailCallback, TopicContract.StateListener {
    public static final String TOPIC_ID_KEY = "TOPIC_ID";

    private long topicId;
    private boolean showLikes = false;
    private boolean loading = false;
    private TopicContract.TopicDetailView detailPresenter;
    private TopicContract.TopicDetailPresenter listPresenter;
    private TopicDetailHeadView headView;
    private MyTopicDetailAdapter adapter;
    private TextView replyTab, likeTab, emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail_layout);
        // A missing extra gives topic id 0, and the requests below still run with it.
        topicId = getIntent().getLongExtra(TOPIC_ID_KEY, 0);
        detailPresenter = new TopicDetailPresenter(this);
        listPresenter = new TopicDetailLikeReplyPresenter(this);

        headView = findViewById(R.id.detail_head);
        headView.setMyTopicDetailPresenter(detailPresenter);
        replyTab = findViewById(R.id.tab_reply);
        likeTab = findViewById(R.id.tab_like);
        emptyView = findViewById(R.id.page_empty);
        replyTab.setOnClickListener(this);
        likeTab.setOnClickListener(this);
        findViewById(R.id.bar_back).setOnClickListener(this);
        findViewById(R.id.bar_action).setOnClickListener(this);

        RecyclerView list = findViewById(R.id.page_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        adapter = new MyTopicDetailAdapter(listPresenter);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This fires on every scroll step while the last row is visible; the loading flag
                // blocks repeat requests. With an empty list, findLastVisibleItemPosition returns
                // -1, which passes this test, so the item count check in loadMore stops that case.
                if (!loading && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadMore();
                }
            }
        });

        // Starts the head-view request for this topic and the current uid, then loads the first
        // page of the current tab. That tab is replies, because showLikes starts false.
        detailPresenter.loadLikeList(topicId, QueenUserManager.getInstance().getUid());
        loadList(true);
    }

    private void loadList(boolean refresh) {
        loading = true;
        TopicContract.TopicDetailData data = listPresenter.getDetailData();
        // A refresh starts from cursor 0. A later page passes the last id of the list already
        // loaded, and the like cursor is narrowed to int.
        if (showLikes) {
            listPresenter.onLikeResult(refresh, topicId, refresh ? 0 : (int) data.getLastLikeId());
        } else {
            listPresenter.onDeleteResult(refresh, topicId, refresh ? 0 : data.getLastReplyId());
        }
    }

    private void loadMore() {
        TopicContract.TopicDetailData data = listPresenter.getDetailData();
        // Another page loads only when the current tab's total value is 0 and rows are already
        // shown.
        int isLastPage = showLikes ? data.getLikeTotal() : data.getReplyTotal();
        if (isLastPage == 0 && adapter.getItemCount() > 0) {
            loadList(false);
        }
    }

    private void showTabs() {
        TopicContract.TopicDetailData data = listPresenter.getDetailData();
        replyTab.setText("回复 " + data.getReplyOffset());
        likeTab.setText("喜欢 " + data.getLikeOffset());
        replyTab.setSelected(!showLikes);
        likeTab.setSelected(showLikes);
        // Gives the adapter the presenter's current list for the tab. setReplies also clears
        // likes, so the adapter leaves like mode.
        if (showLikes) {
            adapter.setLikes(data.getLikeList());
        } else {
            adapter.setReplies(data.getReplyList());
        }
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bar_back) {
            finish();
        } else if (id == R.id.bar_action) {
            detailPresenter.loadDetail(topicId);
        } else if (id == R.id.tab_reply || id == R.id.tab_like) {
            // Both tabs share this path, and tapping the tab already selected runs it too. The
            // cached list shows at once, then a refresh from cursor 0 follows.
            showLikes = id == R.id.tab_like;
            showTabs();
            loadList(true);
        }
    }

    @Override
    public void requestDetailSuccess() {
        // runOnUiThread lets this callback be invoked from any thread. The head binds only when
        // both the detail and its topic info exist.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TopicDetailEntity detail = detailPresenter.getDetailData().getDetail();
                if (detail != null && detail.topic_info != null) {
                    headView.bindData(detail.topic_info, detail.user_info);
                }
            }
        });
    }

    @Override
    public void requestDetailFail() {
        ToastUtils.showToast("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
    }

    @Override
    public void deleteSucess() {
        finish();
    }

    @Override
    public void setLoadingVisible(boolean isLoading) {
        // Both list callbacks end a request: they clear the flag and do not use their boolean
        // argument. This one also redraws the tabs and list from the presenter's data.
        loading = false;
        showTabs();
    }

    @Override
    public void setEmptyVisible(boolean isEmpty) {
        loading = false;
        // Only the empty view is updated here; the tab labels and list stay as they were.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detailPresenter.release();
        listPresenter.release();
    }
}
