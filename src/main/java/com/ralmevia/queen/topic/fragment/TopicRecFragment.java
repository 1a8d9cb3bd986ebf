/*
 * Hosts a swipeable TopicRecView card stack with dislike, like and reply buttons under it, plus a
 * floating create-topic hint bubble. Button taps go to the stack as the DISLIKE, LIKE and REPLY
 * action codes. The stack calls back through StackStateListener to decide which controls show and
 * which reply icon fits the current content. The hint appears when a TextHolder event arrives and
 * is hidden on tap or on destroy. A pulsing animation on the like button runs until a preference
 * records the first like. Views are bound in onViewCreated, and the stack callbacks and click
 * handling rely on those fields.
 */
package com.ralmevia.queen.topic.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmevia.common.network.netchange.NetworkStateChangeEvent;
import com.ralmevia.queen.R;
import com.ralmevia.queen.audio.MediaManager;
import com.ralmevia.queen.discovery.DiscoveryContract;
import com.ralmevia.queen.discovery.presenter.DiscoveryActivityPresenter;
import com.ralmevia.queen.profile.ProfileConstants;
import com.ralmevia.queen.topic.TopicNavigator;
import com.ralmevia.queen.topic.entity.TopicCreateParam;
import com.ralmevia.queen.topic.model.TextHolder;
import com.ralmevia.queen.topic.view.TopicRecView;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.queen.util.DensityUtils;
import com.ralmevia.track.codegen.TrackBjBubbleVisit;
import com.ralmevia.track.codegen.TrackBjTopicCreateClick;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.ralmevia.common.util.ClickUtils;
import com.quavatro.ingkee.base.utils.android.Networks;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore;
import com.quavatro.ingkee.base.utils.log.AppLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 话题推荐
 */

public class TopicRecFragment extends Fragment implements View.OnClickListener, DiscoveryContract.DiscoveryMarker,
        TopicRecView.StackStateListener {
    /**
     * Action codes handed to TopicRecView.performAction; onClick maps each button to one of them.
     */
    public static final int DISLIKE = 0;
    public static final int LIKE = 1;
    public static final int REPLY = 2;
    private TopicRecView recView;
    private ImageView dislikeImg;
    private ImageView likeImg;
    private ImageView replyImg;
    private TextView replyTv;
    private RelativeLayout recControlLayout;
    private ImageView finishImg;
    /**
     * Built during field initialisation with this fragment as its marker, and released through
     * unsubscribe in onDestroy.
     */
    private DiscoveryContract.DiscoveryView presenter = new DiscoveryActivityPresenter(this);
    private FrameLayout createHint;
    private TextView createHintTv;
    private ValueAnimator hintAnimator;
    private AnimatorSet likeAnimatorSet;

    public static TopicRecFragment newInstance() {
        return new TopicRecFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events can arrive while no view
        // exists; onEventMainThread(TextHolder) ignores hints until createHint is bound.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic_rec, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recView = view.findViewById(R.id.topic_rec_view);
        // As a lifecycle observer, recView follows the fragment's lifecycle by itself; setPaused
        // adds a manual pause and resume on top of that.
        getLifecycle().addObserver(recView);
        replyImg = (ImageView) view.findViewById(R.id.reply_img);
        replyImg.setOnClickListener(this);
        dislikeImg = (ImageView) view.findViewById(R.id.dislike_img);
        dislikeImg.setOnClickListener(this);
        likeImg = (ImageView) view.findViewById(R.id.like_img);
        likeImg.setOnClickListener(this);
        replyTv = (TextView) view.findViewById(R.id.reply_tv);
        // Sizes the stack to the full screen height, read from the app context. The cast requires
        // recView's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recView.getLayoutParams();
        params.height = DensityUtils.getScreenHeight(AppUtils.getAppContext());
        recView.setActiivty(getActivity());
        // This fragment then receives onOwnerStateChanged and onContentTypeChanged from the stack.
        recView.setShowFinishBtnListener(this);
        recControlLayout = (RelativeLayout) view.findViewById(R.id.rec_control_layout);
        finishImg = (ImageView) view.findViewById(R.id.finish_img);
        finishImg.setOnClickListener(this);
        createHint = (FrameLayout) view.findViewById(R.id.create_hint);
        createHint.setOnClickListener(this);
        createHintTv = (TextView) view.findViewById(R.id.create_hint_tv);
        // Runs last because the animator targets likeImg, which must already be bound.
        startLikeAnimation();
    }

    /**
     * Pulses likeImg on both axes from 1.0 to 1.2 and back, repeating forever, unless the
     * TOPIC_LIKE_ANIM preference (default false) is already true. Only cancelLikeAnimation stops
     * it, on the first like tap or in onDestroy.
     */
    private void startLikeAnimation() {
        PreferenceStore.PrefValue likedOnce = PreferenceStore.ofBoolean(ProfileConstants.TOPIC_LIKE_ANIM, false);
        if (likedOnce.get()) {
            return;
        }
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(likeImg, View.SCALE_X, 1.0F, 1.2F, 1.0F);
        animScaleX.setRepeatMode(ValueAnimator.RESTART);
        animScaleX.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(likeImg, View.SCALE_Y, 1.0F, 1.2F, 1.0F);
        animScaleY.setRepeatMode(ValueAnimator.RESTART);
        animScaleY.setRepeatCount(ValueAnimator.INFINITE);
        likeAnimatorSet = new AnimatorSet();
        // Duration set on the set applies to each child, so each 1.0 to 1.2 to 1.0 cycle takes
        // 1000 ms.
        likeAnimatorSet.setDuration(1000);
        likeAnimatorSet.playTogether(animScaleX, animScaleY);
        likeAnimatorSet.start();
    }

    private void cancelLikeAnimation() {
        if (likeAnimatorSet != null && likeAnimatorSet.isRunning()) {
            likeAnimatorSet.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickUtils.isCommonClick rejects are dropped before the view id is looked at.
        if (!ClickUtils.isCommonClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.create_hint:
                // Opens the create screen with default parameters: empty tag, zero ids,
                // content_type -1, isRegister false. It then reports the tap with from and type
                // both "0" and hides the hint bubble.
                TopicCreateParam param = new TopicCreateParam();
                param.tag = "";
                param.activity_id = 0L;
                param.content_type = -1;
                param.isRegister = false;
                param.from = 0;
                param.showType = 0;
                param.lrc_id = 0L;
                TopicNavigator.startCreate(getActivity(), param);
                TrackBjTopicCreateClick trackBeatypeTopicCreateClick = new TrackBjTopicCreateClick();
                trackBeatypeTopicCreateClick.from = String.valueOf(0);
                trackBeatypeTopicCreateClick.type = String.valueOf(0);
                TrackerReporter.report(trackBeatypeTopicCreateClick);
                hideCreateHint();
                break;
            case R.id.reply_img:
                dispatchAction(REPLY);
                break;
            case R.id.dislike_img:
                dispatchAction(DISLIKE);
                break;
            case R.id.like_img:
                // The first like sets TOPIC_LIKE_ANIM to true and stops the pulse, so
                // startLikeAnimation returns early on every later view creation. The LIKE action
                // is dispatched either way.
                PreferenceStore.PrefValue likedOnce = PreferenceStore.ofBoolean(ProfileConstants.TOPIC_LIKE_ANIM, false);
                if (!likedOnce.get()) {
                    likedOnce.set(true);
                    cancelLikeAnimation();
                }
                dispatchAction(LIKE);
                break;
            case R.id.finish_img:
                // The finish button swipes the current card out directly instead of going through
                // performAction.
                if (recView != null) {
                    recView.swipeOutCurrent();
                }
                break;

        }
    }

    /**
     * Forwards one of DISLIKE, LIKE or REPLY to the stack; does nothing while recView is unset.
     */
    private void dispatchAction(int action) {
        if (recView != null) {
            recView.performAction(action);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MediaManager is released only if it is still playing at teardown.
        if (MediaManager.isPlaying()) {
            MediaManager.release();
        }
        // Both animators repeat forever, so they are cancelled here before the presenter and the
        // EventBus registration are dropped.
        hideCreateHint();
        cancelLikeAnimation();
        if (presenter != null) {
            presenter.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * State codes from the stack: 0 shows the action buttons, 1 swaps them for the finish button,
     * and 2 hides both. Any other value leaves visibility as it was.
     */
    @Override
    public void onOwnerStateChanged(int state) {
        if (state == 0) {
            recControlLayout.setVisibility(View.VISIBLE);
            finishImg.setVisibility(View.GONE);
        } else if (state == 1) {
            recControlLayout.setVisibility(View.GONE);
            finishImg.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            recControlLayout.setVisibility(View.GONE);
            finishImg.setVisibility(View.GONE);
        }
    }

    /**
     * Types 0 and 1 use the plain reply icon and label, and type 2 the sing reply icon and label.
     * Other types keep whatever is already shown.
     */
    @Override
    public void onContentTypeChanged(int type) {
        switch (type) {
            case 0:
            case 1:
                replyImg.setImageResource(R.drawable.topic_reply);
                replyTv.setText("语音回复");
                break;
            case 2:
                replyImg.setImageResource(R.drawable.topic_reply_sing);
                replyTv.setText("我要接唱");
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(NetworkStateChangeEvent event) {
        Networks.checkNetworkState();
    }

    /**
     * A running bob animation is cancelled first, so repeated TextHolder events never leave two
     * animators on createHint. The new one moves translationY through 0, 10, -10 pixels over one
     * second and reverses forever, until hideCreateHint.
     */
    private void startHintAnimation() {
        if (hintAnimator != null && hintAnimator.isRunning()) {
            hintAnimator.cancel();
        }
        hintAnimator = ObjectAnimator.ofPropertyValuesHolder(createHint,
                PropertyValuesHolder.ofFloat("translationY", 0, 10, -10));
        hintAnimator.setDuration(1000);
        hintAnimator.setRepeatCount(ValueAnimator.INFINITE);
        hintAnimator.setRepeatMode(ValueAnimator.REVERSE);
        hintAnimator.start();
    }

    /**
     * The null checks let this run before views are bound, and from onDestroy.
     */
    public void hideCreateHint() {
        if (hintAnimator != null && hintAnimator.isRunning()) {
            hintAnimator.cancel();
        }
        if (createHint != null) {
            createHint.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextHolder holder) {
        // Events that arrive before onViewCreated are dropped, not queued.
        if (createHint == null || createHintTv == null) {
            return;
        }
        createHint.setVisibility(View.VISIBLE);
        // A null holder still shows the bubble and reports a visit, keeping the previous text and
        // sending no content.
        if (holder != null) {
            createHintTv.setText(holder.text);
            AppLogger.debug("ShowCreateTipsEvent", holder.text);
        }
        startHintAnimation();
        TrackBjBubbleVisit trackBeatypeBubbleVisit = new TrackBjBubbleVisit();
        if (holder != null)
            trackBeatypeBubbleVisit.content = holder.text;
        TrackerReporter.report(trackBeatypeBubbleVisit);
    }

    /**
     * False when no view is bound; otherwise whether the bubble is VISIBLE right now.
     */
    public boolean isCreateHintShown() {
        if (createHint != null) {
            return createHint.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * Lets the owner pause or resume the stack directly; does nothing before the view is bound.
     */
    public void setPaused(boolean paused) {
        if (recView != null) {
            if (paused) {
                recView.onPause();
            } else {
                recView.onResume();
            }
        }
    }

}
