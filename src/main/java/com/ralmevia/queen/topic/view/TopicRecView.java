/*
 * Shows a swipeable stack of recommended topic cards and links a presenter, an adapter and a
 * CardStackLayoutManager. Loading starts in the constructor: the layout is inflated, the adapter
 * receives presenter.getRecList(), and loadTopics asks the presenter to refresh. Presenter results
 * come back through applyDiffResult, showEmptyView and the like and dislike callbacks, and most of
 * them wait DELAY_MS on the main thread before touching the UI. A swipe reports on the card just
 * left, starts pagination near the end of the list and schedules playCurrentTopic for the new top
 * card, which tells the StackStateListener the owner state and content type. EventBus events for
 * reports, ice-breaking and page cursors can remove the top card through removeTopAndRefresh, and
 * lifecycle pause and resume turn playback and animations off and on.
 */
package com.ralmevia.queen.topic.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralmevia.common.network.Network;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.audio.MediaManager;
import com.ralmevia.queen.chat.ChatNavigator;
import com.ralmevia.queen.chat.event.ContactBreakIceEvent;
import com.ralmevia.queen.operation_pop.dialog.OperationDialog;
import com.ralmevia.queen.operation_pop.entity.OperationDetailEntity;
import com.ralmevia.queen.swipe.CardStackLayoutManager;
import com.ralmevia.queen.swipe.CardStackView;
import com.ralmevia.queen.swipe.Direction;
import com.ralmevia.queen.swipe.OnOperationListener;
import com.ralmevia.queen.swipe.StackFrom;
import com.ralmevia.queen.swipe.SwipeAnimationSetting;
import com.ralmevia.queen.topic.TopicContract;
import com.ralmevia.queen.topic.TopicDiffCallback;
import com.ralmevia.queen.topic.TopicNavigator;
import com.ralmevia.queen.topic.adapter.TopicRecAdapter;
import com.ralmevia.queen.topic.dialog.TopicReportDialog;
import com.ralmevia.queen.topic.entity.TopicDislikeEntity;
import com.ralmevia.queen.topic.entity.TopicLikeRspEntity;
import com.ralmevia.queen.topic.entity.TopicOeraActionEntity;
import com.ralmevia.queen.topic.entity.TopicRecEntity;
import com.ralmevia.queen.topic.model.PageCursor;
import com.ralmevia.queen.topic.model.TextHolder;
import com.ralmevia.queen.topic.model.TopicRecHolder;
import com.ralmevia.queen.topic.presenter.TopicListPresenter;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.queen.util.DensityUtils;
import com.ralmevia.track.codegen.TrackBjCreateguideClick;
import com.ralmevia.track.codegen.TrackBjCreateguideVisit;
import com.ralmevia.track.codegen.TrackBjTopicCreateClick;
import com.ralmevia.track.codegen.TrackBjTopicDislike;
import com.ralmevia.track.codegen.TrackBjTopicLikeClick;
import com.ralmevia.track.codegen.TrackBjTopicReplyClick;
import com.ralmevia.track.codegen.TrackBjTopicVisit;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.log.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

/**
 * Registers on the default EventBus during construction and unregisters in onDetachedFromWindow.
 * The onPause and onResume handlers run only after some owner adds this view as an observer of a
 * Lifecycle.
 */
public class TopicRecView extends FrameLayout implements LifecycleObserver, OnOperationListener, TopicContract.TopicRecListCallback {

    /**
     * Receives the owner state from playCurrentTopic and animateSlideIn: 2 when no card is on top,
     * 1 when the top card's uid equals the signed-in user's uid, and 0 otherwise. It also receives
     * the top card's content_type.
     */
    public interface StackStateListener {
        void onOwnerStateChanged(int newState);

        void onContentTypeChanged(int type);
    }

    /**
     * Action codes used by performAction, onItemLikeChanged and the presenter calls. Both switches
     * also handle a literal 2, the reply action.
     */
    public static final int ACTION_DISLIKE = 0;
    public static final int ACTION_LIKE = 1;
    /**
     * Field initializers run before the constructor body, so the presenter already exists when
     * initViews builds the adapter from presenter.getRecList().
     */
    private TopicContract.TopicRecListView presenter = new TopicListPresenter(this);
    private TopicLoadView loadView;
    private TopicRecAdapter adapter;
    private CardStackView stackView;
    private CardStackLayoutManager layoutManager;
    private CardView leftCountLayout;
    private TextView leftCountText, leftCountDes;
    /**
     * One delay in milliseconds, shared by four paths: the retry reload, applying presenter
     * results, showing the empty view, and the delay passed to TopicNavigator after a like.
     */
    public static final int DELAY_MS = 1000;
    /**
     * Set by the first applyDiffResult that is not a hint, so trackFirstTopicVisit reports at most
     * once per instance. Every later card is reported from onCardSwiped.
     */
    private boolean hasShownFirstTopic = false;
    private FragmentActivity activity;
    private OperationDialog operationDialog;
    /**
     * Holds only the delayed playCurrentTopic tasks, so that onPause can clear them. The other
     * delayed tasks go to presenter.bindSubscription, which onPause never clears.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private StackStateListener stateListener;

    /**
     * Without a listener, notifyOwnerState and notifyContentType do nothing.
     */
    public void setShowFinishBtnListener(StackStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * The report-dialog handler returns early while this is null. onItemLikeResult passes it to
     * TopicNavigator.
     */
    public void setActiivty(FragmentActivity activity) {
        this.activity = activity;
    }

    public TopicRecView(@NonNull Context context) {
        super(context);

        initViews();
    }

    public TopicRecView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public TopicRecView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Inflates into this FrameLayout itself. The left-count card starts at alpha 0 and only
     * showLeftCount fades it in. initTopicList must come after the lookups because it uses
     * stackView and loadView.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.topic_rec_view, this);
        stackView = findViewById(R.id.topic_stack_view);
        loadView = findViewById(R.id.load_view);
        leftCountLayout = findViewById(R.id.left_count_layout);
        leftCountLayout.setAlpha(0f);
        leftCountText = findViewById(R.id.left_count_tv);
        leftCountDes = findViewById(R.id.left_count_des);
        initTopicList();
    }

    /**
     * Registers this instance with EventBus. EventBus rejects registering the same subscriber
     * twice, so this must run only once per instance. That holds because only initViews calls it.
     */
    private void initTopicList() {
        adapter = new TopicRecAdapter(getContext(), presenter.getRecList(), presenter);
        stackView.setAdapter(adapter);
        EventBus.getDefault().register(this);
        loadView.setHintListener(new TopicLoadView.HintListener() {
            @Override
            public void onRetry() {
                // A retry shows the loader at once and then waits DELAY_MS before loadTopics runs
                // again, which checks the network a second time.
                loadView.showLoading();
                Subscription subscription = AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        loadTopics();
                    }
                }, DELAY_MS, TimeUnit.MILLISECONDS);
                presenter.bindSubscription(subscription);
            }
        });
        // The adapter is set before the layout manager. The loader stays visible until a presenter
        // callback hides it or replaces it with a hint or an error.
        initLayoutManager();
        loadView.showLoading();
        loadTopics();
    }

    /**
     * Controls only the automatic start of playback in playCurrentTopic. onPause clears it and
     * onResume sets it. The wave bubble starts even when it is false.
     */
    private boolean autoPlayEnabled = true;

    /**
     * With two visible cards and zero translation and scale intervals, the second card sits
     * exactly behind the top one. The swipe threshold ratio is 0.2 and the tilt limit is 20
     * degrees. Only horizontal directions are allowed for swipes, even though vertical scrolling
     * is also enabled.
     */
    private void initLayoutManager() {
        layoutManager = new CardStackLayoutManager(getContext(), this);
        layoutManager.setStackFrom(StackFrom.None);
        layoutManager.setVisibleCount(2);
        layoutManager.setTranslationInterval(0.0f);
        layoutManager.setScaleInterval(0.0f);
        layoutManager.setSwipeThreshold(0.2f);
        layoutManager.setMaxDegree(20.0f);
        layoutManager.setDirections(Direction.HORIZONTAL);
        layoutManager.setCanScrollHorizontal(true);
        layoutManager.setCanScrollVertical(true);
        stackView.setLayoutManager(layoutManager);

    }

    @Override
    public void onCardSwiped(Direction direction) {
        if (adapter == null) {
            return;
        }

        // Pagination starts when five or fewer cards remain. With 10 items, top 5 triggers a load
        // because 5 >= 10 - 5. The refreshing flag is true only when top is past the last index,
        // for example top 10 with 10 items.
        if (layoutManager.getTopPosition() >= adapter.getItemCount() - 5) {
            Log.d("CardStackView", "Paginate: " + layoutManager.getTopPosition());
            loadView.showLoading();
            presenter.setRefreshing(layoutManager.getTopPosition() > adapter.getItemCount() - 1);
        }

        // Scheduled before any of the returns below, so the new top card plays even when the
        // swiped card is incomplete or the user's own.
        playCurrentTopic();

        TopicRecEntity entity = null;
        if (presenter != null) {
            List<TopicRecEntity> entityList = presenter.getRecList();
            if (entityList != null && entityList.size() > 0) {
                // The card that was just swiped out.
                int position = layoutManager.getTopPosition() - 1;
                if (position >= entityList.size()) {
                    return;
                }
                entity = entityList.get(position);

                // An incomplete card or the user's own card ends the method here. No like or
                // dislike is sent and no visit is reported for the next card. If the list is
                // empty, entity stays null, and trackDislike and trackLike return on null.
                if (entity == null || entity.topic_info == null || entity.user_info == null) {
                    return;
                } else if (QueenUserManager.getInstance().getUid() == entity.user_info.uid) {
                    return;
                }
            }
        }
        // The direction is compared by its string form, so only Left and Right do anything. Left
        // sends a dislike request. Right sends a like with action and hint type both set to
        // ACTION_LIKE.
        if (direction.toString().equalsIgnoreCase("Left")) {
            trackDislike(entity);
        }
        if (direction.toString().equalsIgnoreCase("Right")) {
            trackLike(ACTION_LIKE, ACTION_LIKE, entity);
        }

        // Reports a visit for the card now on top. The very first card never passes through here
        // and is covered by trackFirstTopicVisit.
        if (presenter != null) {
            List<TopicRecEntity> entityList = presenter.getRecList();
            if (entityList != null && entityList.size() > 0) {
                TopicRecEntity recEntity;
                int position = layoutManager.getTopPosition();
                if (position >= entityList.size()) {
                    return;
                }
                recEntity = entityList.get(position);
                if (recEntity != null && recEntity.topic_info != null && recEntity.user_info != null) {
                    TrackBjTopicVisit visit = new TrackBjTopicVisit();
                    visit.obj_uid = String.valueOf(recEntity.user_info.uid);
                    visit.topic_id = String.valueOf(recEntity.topic_info.topic_id);
                    visit.token = recEntity.topic_info.token;
                    visit.active_id = String.valueOf(recEntity.topic_info.activity_id);
                    visit.from = String.valueOf(0);
                    visit.type = String.valueOf(recEntity.topic_info.content_type);
                    TrackerReporter.report(visit);
                }
            }
        }
    }

    @Override
    public void onCardRewound() {
        playCurrentTopic();
    }

    @Override
    public void onCardCanceled() {

    }

    @Override
    public void onCardDragging(Direction direction, float ratio) {

    }

    /**
     * Offline, this shows the network error and hides the stack without asking the presenter. The
     * check also needs loadView to be non-null; otherwise the refresh is requested even without a
     * network.
     */
    public void loadTopics() {
        if (!Network.isAvailable(getContext()) && loadView != null) {
            loadView.showNetworkError();
            setStackVisible(false);
            return;
        }

        if (presenter != null) {
            presenter.setRefreshing(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void applyDiffResult(final List<TopicRecEntity> recEntityList,
                                final boolean hintWindow, final DiffUtil.DiffResult diffResult, final boolean autoPlay) {
        Subscription subscription = AndroidSchedulers.mainThread().createWorker().schedule(
                new Action0() {
                    @Override
                    public void call() {
                        setStackVisible(true);
                        if (hintWindow) {
                            loadView.showChatHint();
                        } else {
                            diffResult.dispatchUpdatesTo(adapter);
                            loadView.hide();
                            if (!hasShownFirstTopic) {
                                trackFirstTopicVisit();
                            }
                            hasShownFirstTopic = true;
                            if (autoPlay) {
                                playCurrentTopic();
                                AppLogger.info(true, "topicRecItemView_startPlay_refresh");
                            }
                        }
                    }
                },
                DELAY_MS, TimeUnit.MILLISECONDS);
        presenter.bindSubscription(subscription);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden stack takes no layout space while loadView
     * shows an error.
     */
    private void setStackVisible(boolean isVisible) {
        stackView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Reads index 0 of the presenter list, whatever layoutManager.getTopPosition() returns. An
     * empty list, a null first entry or a first entry missing topic or user info reports nothing.
     */
    private void trackFirstTopicVisit() {
        if (presenter.getRecList() != null && presenter.getRecList().size() > 0) {
            TopicRecEntity entity;
            if (presenter.getRecList().get(0) != null) {
                entity = presenter.getRecList().get(0);
                if (entity.user_info != null && entity.topic_info != null) {
                    TrackBjTopicVisit visit = new TrackBjTopicVisit();
                    visit.obj_uid = String.valueOf(entity.user_info.uid);
                    visit.topic_id = String.valueOf(entity.topic_info.topic_id);
                    visit.token = entity.topic_info.token;
                    visit.active_id = String.valueOf(entity.topic_info.activity_id);
                    visit.from = String.valueOf(0);
                    visit.type = String.valueOf(entity.topic_info.content_type);
                    TrackerReporter.report(visit);
                }
            }
        }
    }

    @Override
    public void hideEmptyView() {
        if (stackView != null) {
            stackView.rewind();
        }
    }

    @Override
    public void onActionSuccess(final TopicOeraActionEntity action) {
        handleOperationAction(action);
    }

    @Override
    public void onDislikeSuccess(TopicDislikeEntity entity) {
        presenter.setRecOffset(presenter.getRecOffset() - 1);
        if (entity == null) {
            return;
        }

        handleOperationAction(entity.oper_action);
        AppLogger.info(true, "visit_count" + entity.visit_count);
        showLeftCount(entity.visit_count);
    }

    /**
     * Counts of zero or less show nothing. The timeline is a 400 ms start delay, a 200 ms fade-in,
     * a 300 ms hold and a 200 ms fade-out. The badge is visible for about 700 ms and fully gone
     * 1100 ms after the call.
     */
    private void showLeftCount(int count) {
        if (count <= 0) {
            return;
        }

        leftCountText.setText(String.valueOf(count));
        // The resource string is used as a format pattern with count as its only argument.
        leftCountDes.setText(String.format(AppUtils.getString(R.string.t_left_count_des), count));
        ObjectAnimator alpha0to1 = ObjectAnimator.ofFloat(leftCountLayout, "alpha", 0f, 1f);
        alpha0to1.setDuration(200);
        ObjectAnimator alpha1to0 = ObjectAnimator.ofFloat(leftCountLayout, "alpha", 1f, 0f);
        alpha1to0.setDuration(200);
        alpha1to0.setStartDelay(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(alpha0to1, alpha1to0);
        animatorSet.setStartDelay(400);
        animatorSet.start();

    }

    @Override
    public void onCountChanged(int count) {
        if (count == 1) {
            stackView.rewind();
        }
    }

    @Override
    public void onItemLikeResult(TopicRecEntity entity, TopicLikeRspEntity.TopicLikeEntity likeEntity) {
        int count = likeEntity != null ? likeEntity.visit_count : 0;
        TopicNavigator.startLikeSuccess(activity, entity, count, DELAY_MS);
    }

    /**
     * action_type 1 posts the content as a TextHolder event. action_type 2 builds an image popover
     * from the action's fields. Any other type is ignored.
     */
    private void handleOperationAction(final TopicOeraActionEntity action) {
        if (action == null) {
            return;
        }

        if (action.action_type == 1) {
            // post text hint event
            EventBus.getDefault().post(new TextHolder(action.content));
        } else if (action.action_type == 2) {
            // show popover image hint
            if (operationDialog != null && operationDialog.isShowing()) {
                // Only one popover is shown at a time. A type-2 action that arrives while a dialog
                // is open is dropped, not queued.
                return;
            }

            OperationDetailEntity detailEntity = new OperationDetailEntity();
            detailEntity.height_width_ratio = action.height_width_ratio;
            detailEntity.image_url = action.image_url;
            detailEntity.link_url = action.link_url;
            detailEntity.margin = action.margin;
            detailEntity.show_close_btn = action.show_close_btn;
            // The create-guide visit is reported as soon as the dialog shows. The two click events
            // are reported only when its action listener fires, each tagged with action.source.
            if (getContext() != null) {
                operationDialog = new OperationDialog(getContext(), detailEntity);
                operationDialog.setActionListener(new OperationDialog.OperationActionListener() {
                    @Override
                    public void onAction() {
                        TrackBjTopicCreateClick clickTrack = new TrackBjTopicCreateClick();
                        clickTrack.from = String.valueOf(0);
                        clickTrack.type = action.source;
                        TrackerReporter.report(clickTrack);

                        TrackBjCreateguideClick createClick = new TrackBjCreateguideClick();
                        createClick.type = action.source;
                        TrackerReporter.report(createClick);
                    }
                });
                operationDialog.showWithTracking();

                TrackBjCreateguideVisit trackBjCreateguideVisit = new TrackBjCreateguideVisit();
                trackBjCreateguideVisit.type = action.source;
                TrackerReporter.report(trackBjCreateguideVisit);
            }
        }
    }

    @Override
    public void onItemLikeChanged(TopicRecEntity entity, int hintType, int action) {
        if (entity == null) {
            return;
        }

        if (presenter.getRecOffset() <= 0) {
            ToastUtils.showToast("今日说说已听完，明天再来吧");
            // Only a like with hintType 1 rewinds the stack, bringing the swiped card back. Other
            // refused actions just show the toast.
            if (action == ACTION_LIKE && hintType == 1) {
                if (stackView != null) {
                    stackView.rewind();
                }
            }
            return;
        }

        switch (action) {
            case ACTION_LIKE:
                presenter.updateItem(entity, hintType);
                break;
            case 2:
                // jump to message detailed window
                if (entity.topic_info != null && entity.topic_info.content_type == 2) {
                    TopicNavigator.startSingReply(getContext(), entity, 1);
                } else {
                    ChatNavigator.startTopicMessage(getContext(), entity.topic_info, entity.user_info, 0);
                }
                break;
        }
    }

    @Override
    public void showEmptyView() {
        if (loadView == null) {
            return;
        }

        Subscription subscription = AndroidSchedulers.mainThread().createWorker().schedule(
                new Action0() {
                    @Override
                    public void call() {
                        if (getContext() == null) {
                            return;
                        }

                        if (Network.isAvailable(getContext())) {
                            loadView.showNetworkErrorWithRetry();
                            setStackVisible(false);
                        } else {
                            // no network
                            loadView.showNetworkError();
                            setStackVisible(false);
                        }
                    }
                }, DELAY_MS, TimeUnit.MILLISECONDS);
        presenter.bindSubscription(subscription);
    }


    /************************** operation track ********************************/
    private void trackDislike(TopicRecEntity tipsEntity) {
        final TopicRecEntity entity = tipsEntity;

        if (tipsEntity == null || tipsEntity.topic_info == null || tipsEntity.user_info == null) {
            return;
        }

        // request and update queue
        if (entity.topic_info != null && entity.user_info != null) {
            presenter.requestRecList(entity.topic_info.topic_id,
                    entity.user_info.uid, ACTION_DISLIKE);
        }

        TrackBjTopicDislike dislike = new TrackBjTopicDislike();

        // track
        dislike.obj_uid = String.valueOf(tipsEntity.user_info.uid);
        dislike.obj_id = String.valueOf(entity.topic_info.topic_id);
        dislike.token = tipsEntity.topic_info.token;
        dislike.active_id = String.valueOf(tipsEntity.topic_info.activity_id);
        dislike.type = String.valueOf(tipsEntity.topic_info.content_type);
        TrackerReporter.report(dislike);

    }

    /**
     * action and hintType go to presenter.updateItemLike in that order. A right swipe passes
     * (ACTION_LIKE, ACTION_LIKE) and performAction's like passes (ACTION_DISLIKE, ACTION_LIKE), so
     * the two paths differ only in the action value. The like click is reported in both cases.
     */
    private void trackLike(int action, int hintType, TopicRecEntity tipsEntity) {
        final TopicRecEntity entity = tipsEntity;

        if (entity == null || entity.topic_info == null || entity.user_info == null) {
            return;
        }

        presenter.updateItemLike(entity, action, hintType);

        // track
        TrackBjTopicLikeClick likeClick = new TrackBjTopicLikeClick();
        // like struct
        if (tipsEntity.topic_info != null && tipsEntity.user_info != null) {
            likeClick.obj_uid = String.valueOf(tipsEntity.user_info.uid);
            likeClick.obj_id = String.valueOf(tipsEntity.topic_info.topic_id);
            likeClick.token = tipsEntity.topic_info.token;
            likeClick.active_id = String.valueOf(tipsEntity.topic_info.activity_id);
            likeClick.type = String.valueOf(tipsEntity.topic_info.content_type);
        }

        likeClick.from = String.valueOf(0);
        TrackerReporter.report(likeClick);
    }

    /**
     * Acts on the card at the top position and does nothing when there is none. Dislike swipes a
     * complete card out to the left. Like calls trackLike without swiping. Action 2 calls
     * updateItemLike with ACTION_DISLIKE and hint type 2, then reports a reply click.
     */
    public void performAction(int action) {
        TopicRecEntity entity = getCurrentTopicEntity();

        if (presenter == null || entity == null) {
            return;
        }

        switch (action) {
            case ACTION_DISLIKE:
                if (entity.topic_info != null && entity.user_info != null) {
                    swipeOut(stackView);
                }
                break;
            case ACTION_LIKE:
                trackLike(ACTION_DISLIKE, ACTION_LIKE, entity);

                break;
            case 2:
                // reply
                presenter.updateItemLike(entity, ACTION_DISLIKE, action);

                TrackBjTopicReplyClick replyTrack = new TrackBjTopicReplyClick();
                if (entity.topic_info != null && entity.user_info != null) {
                    replyTrack.obj_uid = String.valueOf(entity.user_info.uid);
                    replyTrack.obj_id = String.valueOf(entity.topic_info.topic_id);
                    replyTrack.type = String.valueOf(entity.topic_info.content_type);
                    replyTrack.token = entity.topic_info.token;
                    replyTrack.active_id = String.valueOf(entity.topic_info.activity_id);
                }

                // from is set outside the null check, so a reply click is reported even when the
                // card lacks topic or user info.
                replyTrack.from = String.valueOf(0);

                TrackerReporter.report(replyTrack);
                break;
        }
    }

    public void swipeOutCurrent() {
        swipeOut(stackView);
    }

    /**
     * Returns null when there is no presenter, when the list is null or empty, or when the top
     * position has passed the end, for example after every card has been swiped.
     */
    public TopicRecEntity getCurrentTopicEntity() {
        TopicRecEntity entity = null;
        if (presenter != null) {
            List<TopicRecEntity> entityList = presenter.getRecList();
            if (entityList != null && entityList.size() > 0) {
                int position = layoutManager.getTopPosition();
                if (position >= entityList.size()) {
                    return null;
                }
                entity = entityList.get(position);
            }
        }
        return entity;
    }

    /**
     * Runs 500 ms later on the main thread. Each call adds a new task without cancelling earlier
     * pending ones, and each task first stops MediaManager, so the last task to run decides what
     * plays.
     */
    private void playCurrentTopic() {
        Subscription subscription = AndroidSchedulers.mainThread().createWorker().schedule(
                new Action0() {
                    @Override
                    public void call() {
                        // stop any playing media
                        MediaManager.stop();

                        TopicRecEntity entity = getCurrentTopicEntity();

                        // A missing top card reports owner state 2. An incomplete card returns
                        // without any notification.
                        if (entity == null) {
                            notifyOwnerState(2);
                        }

                        if (entity == null || entity.topic_info == null || entity.user_info == null) {
                            return;
                        } else {
                            if (QueenUserManager.getInstance().getUid() == entity.user_info.uid) {
                                notifyOwnerState(1);
                            } else {
                                notifyOwnerState(0);
                            }
                        }

                        // The content type is reported before the item-view lookup, so the
                        // listener updates even when the top view is not laid out yet.
                        notifyContentType(entity.topic_info.content_type);

                        TopicRecItemView itemView = getCurrentItemView(stackView);

                        if (itemView == null) {
                            return;
                        }

                        itemView.startWaveBubble();

                        // start playing
                        if ((entity.topic_info.content_type == 1
                                || entity.topic_info.content_type == 2)
                                && autoPlayEnabled) {
                            AppLogger.info(true, "topicRecItemView_startPlay");
                            itemView.startPlayControl();
                        }
                    }
                },
                500, TimeUnit.MILLISECONDS);

        subscriptions.add(subscription);
    }

    /**
     * Drops the top item view from one view height above into place over 300 ms, then reports
     * owner state 1. Nothing happens if the top view is not found.
     */
    private void animateSlideIn() {
        TopicRecItemView itemView = getCurrentItemView(stackView);

        if (itemView == null) {
            return;
        }

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(itemView,
                "translationY",
                -itemView.getHeight(),
                0);
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                notifyOwnerState(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    private void notifyOwnerState(int state) {
        if (stateListener != null) {
            stateListener.onOwnerStateChanged(state);
        }
    }

    private void notifyContentType(int contentType) {
        if (stateListener != null) {
            stateListener.onContentTypeChanged(contentType);
        }
    }

    @Override
    public void onDislikeFail(TopicDislikeEntity entity) {
        if (entity == null) {
            return;
        }

        handleOperationAction(entity.oper_action);
        AppLogger.info(true, "visit_count" + entity.visit_count);
        showLeftCount(entity.visit_count);
    }

    /*******************************event bus action*********************************/


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopicRecHolder holder) {
        // Opens a report dialog for holder.topic on the activity's fragment manager. A successful
        // report swipes out the current top card, whether or not it is the topic that was
        // reported.
        if (holder == null || activity == null) {
            return;
        }

        TopicReportDialog dialog = TopicReportDialog.newInstance(holder.topic);
        dialog.setOnReportListener(new TopicReportDialog.OnReportListener() {
                      @Override
                      public void onReportSuccess(TopicRecEntity entity) {
                          ToastUtils.showToast("举报成功，感谢您的反馈");
                          swipeOut(stackView);
                      }
                  }
        );
        dialog.show(activity.getSupportFragmentManager(), "reportDialog");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactBreakIceEvent message) {
        if (message == null || message.peer_id <= 0 || message.topic_id <= 0) {
            return;
        }

        final TopicRecEntity entity = getCurrentTopicEntity();

        // check whether the event belongs to the card on top
        if (entity != null) {
            if (entity.user_info == null || entity.topic_info == null) {
                return;
            } else if ((entity.topic_info.topic_id + "_" + entity.user_info.uid).equals(message.topic_id
                    + "_" + message.peer_id)) {
                AndroidSchedulers.mainThread().createWorker().schedule(
                        new Action0() {
                            @Override
                            public void call() {
                                removeTopAndRefresh();
                            }
                        },
                        300, TimeUnit.MILLISECONDS);
                if (presenter != null) {
                    presenter.releaseRecList();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PageCursor cursor) {
        // Treats the cursor's timestamp and pageSize as a topic id and uid to compare with the top
        // card, and its page as the remaining count. A match animates the top card away and then
        // removes it; any other cursor only flashes the count. Without a complete top card nothing
        // happens.
        if (cursor == null || cursor.pageSize <= 0 || cursor.timestamp <= 0) {
            return;
        }

        final TopicRecEntity entity = getCurrentTopicEntity();

        if (entity != null && entity.user_info != null && entity.topic_info != null) {
            String mString = entity.topic_info.topic_id + "_" + entity.user_info.uid;
            String lString = cursor.timestamp + "_" + cursor.pageSize;
            if (mString.equals(lString)) {
                handleLeftCountEvent(cursor);
            } else {
                showLeftCount(cursor.page);
            }
        }
    }

    private void handleLeftCountEvent(PageCursor cursor) {
        final int leftCount = cursor.page;
        animateToLeftCount(leftCount);
    }

    /**
     * If the top item view is not found, nothing happens at all, including the removal and the
     * count display.
     */
    private void animateToLeftCount(final int leftCount) {
        final TopicRecItemView itemView = getCurrentItemView(stackView);
        if (itemView == null) {
            return;
        }

        // shrink the card toward the lower part of the screen, then reset its position
        int destSize = DensityUtils.dp2px(AppUtils.getAppContext(), 50);

        // Worked example for a 1080x1920 px screen at density 3: destSize is 150, destX is 540 -
        // 150 = 390, and destY is 1920 - 390 - 186 - 75 = 1269. These are translation targets
        // relative to the card's laid-out position.
        int destX = DensityUtils.getScreenWidth(AppUtils.getAppContext()) / 2 - destSize;
        int destY = DensityUtils.getScreenHeight(AppUtils.getAppContext()) - destX
                - DensityUtils.dp2px(AppUtils.getAppContext(), 62) - destSize / 2;

        ObjectAnimator trY = ObjectAnimator.ofFloat(itemView, "translationY", destY);
        ObjectAnimator trX = ObjectAnimator.ofFloat(itemView, "translationX", destX);
        ObjectAnimator scX = ObjectAnimator.ofFloat(itemView, "scaleX", 1f, 0f);
        ObjectAnimator scY = ObjectAnimator.ofFloat(itemView, "scaleY", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(trY, trX, scX, scY);
        // Translation and scale to zero run together for 500 ms.
        animatorSet.setDuration(500);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After a 500 ms pause the translation and scale snap back in 10 ms. Only then is the
                // top removed and the count shown, so the next card takes the reset slot.
                ObjectAnimator resetTranslationY = ObjectAnimator.ofFloat(itemView, "translationY", 0);
                ObjectAnimator resetTranslationX = ObjectAnimator.ofFloat(itemView, "translationX", 0);
                ObjectAnimator resetScaleX = ObjectAnimator.ofFloat(itemView, "scaleX", 1f);
                ObjectAnimator resetScaleY = ObjectAnimator.ofFloat(itemView, "scaleY", 1f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(resetTranslationY, resetTranslationX, resetScaleX, resetScaleY);
                animatorSet.setDuration(10);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // update the list
                        removeTopAndRefresh();
                        // show left view count
                        showLeftCount(leftCount);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorSet.setStartDelay(500);
                animatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Diffs the presenter's list against a copy without the top card and dispatches the result to
     * the adapter. showRecCount removes the top from the presenter's list before dispatch, and the
     * top is removed only if it exists.
     */
    private void removeTopAndRefresh() {
        List<TopicRecEntity> entities = presenter.getRecList();

        List<TopicRecEntity> newTopics = new ArrayList<>();
        newTopics.addAll(entities);

        // The list is copied first, so the diff compares the unchanged list with the copy minus
        // the top card. When the top position has passed the end, nothing is removed and the diff
        // is empty.
        if (newTopics.size() > layoutManager.getTopPosition()) {
            newTopics.remove(layoutManager.getTopPosition());
        }
        TopicDiffCallback topicListDiff = new TopicDiffCallback(entities, newTopics);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(topicListDiff);

        presenter.showRecCount(layoutManager.getTopPosition());
        diffResult.dispatchUpdatesTo(adapter);
        // Same pagination rule as onCardSwiped, checked again because the dispatch shrinks the
        // adapter's count.
        if (layoutManager.getTopPosition() >= adapter.getItemCount() - 5) {
            Log.d("CardStackView", "Paginate: " + layoutManager.getTopPosition());
            loadView.showLoading();
            presenter.setRefreshing(layoutManager.getTopPosition() > adapter.getItemCount() - 1);
        }

        // The next card now occupies the same top position, so playback restarts for it.
        playCurrentTopic();
    }

    /**
     * Takes the top position's view and returns its first child only if that child is a
     * TopicRecItemView. Otherwise, or if that position is not laid out, it returns null. It reads
     * the layout manager from the stackView argument, not from the field.
     */
    public TopicRecItemView getCurrentItemView(CardStackView stackView) {
        CardStackLayoutManager layoutManager = (CardStackLayoutManager) stackView.getLayoutManager();

        View itemGroupView = layoutManager.findViewByPosition(layoutManager.getTopPosition());

        if (itemGroupView instanceof ViewGroup) {
            View view = ((ViewGroup) itemGroupView).getChildAt(0);

            if (view instanceof TopicRecItemView) {
                return (TopicRecItemView) view;
            }
        }

        return null;
    }

    /**
     * Always swipes left, with no delay, over 500 ms with an accelerating interpolator. The
     * setting is installed on the layout manager right before the swipe.
     */
    public void swipeOut(CardStackView stackView) {
        SwipeAnimationSetting setting = new SwipeAnimationSetting.Builder()
                .setDelay(0)
                .setDirection(Direction.Left)
                .setDuration(500)
                .setInterpolator(new AccelerateInterpolator())
                .build();
        CardStackLayoutManager layoutManager = (CardStackLayoutManager) stackView.getLayoutManager();
        layoutManager.setSwipeAnimationSetting(setting);
        stackView.swipe();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        autoPlayEnabled = false;
        if (subscriptions != null) {
            subscriptions.clear();
        }
        if (loadView != null) {
            loadView.stopSecondAnimation();
        }

        if (stackView != null) {
            TopicRecItemView itemView = getCurrentItemView(stackView);
            if (itemView != null) {
                // stop any possible player in this item view
                itemView.resetPlayControl();
                itemView.stopWaveBubble();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        autoPlayEnabled = true;

        if (loadView != null) {
            loadView.restartLoadingAnimation();
        }
        TopicRecItemView itemView = getCurrentItemView(stackView);
        if (itemView != null) {
            itemView.resumeWaveBubble();
        }
    }
}
