/*
 * Hosts a swipeable card stack of recommended users and wires it to location, recommendation
 * loading and like actions. Startup calls requestLocation, which checks the network and
 * coarse-location permission and then starts LocationManager with this fragment as listener;
 * locationSuccess triggers the first recommendation load, and locationFail retries after a second
 * while the network is up. Each swipe becomes a like or dislike tracking event plus a presenter
 * likeAction call, and the next page is requested when the top card is within two of the end. The
 * presenter answers through showRecommendations, onRecommendError and onLikeAction, which update
 * LoadHintView or hand dialogs to HallPresenter. The adapter wraps the presenter's own list, so a
 * refresh only needs the adapter to be notified.
 */
package com.ralmevia.queen.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralmevia.common.network.Network;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.HallPresenter;
import com.ralmevia.queen.R;
import com.ralmevia.queen.adapter.CardAdapter;
import com.ralmevia.queen.base.PermissionPageUtils;
import com.quavatro.ingkee.base.utils.permission.InkePermission;
import com.ralmevia.queen.base.dialog.DialogOneButton;
import com.ralmevia.queen.contract.RecommendContract;
import com.ralmevia.queen.dialog.ChangePortraitDialog;
import com.ralmevia.queen.dialog.FaceVerifiedDialog;
import com.ralmevia.queen.dialog.IntegrityGuideDialog;
import com.ralmevia.queen.dialog.LikeCountDownDialog;
import com.ralmevia.queen.entity.IntegrityGuideEntity;
import com.ralmevia.queen.entity.LikeActionEntity;
import com.ralmevia.queen.entity.OutOfTimesEntity;
import com.ralmevia.queen.entity.RecommendEntity;
import com.ralmevia.queen.event.LikeEachOtherEvent;
import com.ralmevia.queen.event.RecommendUpdateEvent;
import com.ralmevia.queen.event.ReportedUserEvent;
import com.ralmevia.queen.event.SwipeModeEvent;
import com.ralmevia.queen.location.LocationListener;
import com.ralmevia.queen.location.LocationManager;
import com.ralmevia.queen.presenter.RecommendPresenter;
import com.ralmevia.queen.profile.GuideHelper;
import com.ralmevia.queen.profile.event.ProfileChangedEvent;
import com.ralmevia.queen.swipe.CardStackView;
import com.ralmevia.queen.swipe.SwipeDirection;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.queen.util.PermissionHelper;
import com.ralmevia.queen.util.SwipeAnimationUtils;
import com.ralmevia.queen.view.LoadHintView;
import com.ralmevia.track.codegen.TrackBjDislike;
import com.ralmevia.track.codegen.TrackBjLike;
import com.quavatro.ingkee.base.utils.ResourceUtil;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HallFragment extends Fragment implements InkePermission.PermissionCallbacks, RecommendContract.View, LocationListener {
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    /**
     * Log tag for the AppLogger calls in this fragment.
     */
    private static final String TAG = HallFragment.class.getSimpleName();
    private CardStackView cardStackView;
    /**
     * Created in onCreate only when still null; most uses null-check it because it starts out
     * null.
     */
    private RecommendContract.RecommendPresenterContract recommendPresenter = null;
    private CardAdapter adapter;
    private boolean locationReady = false;
    private LoadHintView loadHintView;
    private boolean isFirstLoad = true;
    /**
     * Every delayed UI update is posted to this main-thread handler, and onDestroy removes all of
     * its callbacks so none of them touch views afterwards.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when the user is sent to the system permission page; onResume checks it on return.
     */
    private boolean waitingLocationPermission = false;
    /**
     * Time in milliseconds of the last swipe, or of location success before the first swipe; used
     * for the seconds spent on each card.
     */
    private long lastSwipeTime;
    /**
     * Overlay shown over the cards until the basic guide has been seen once.
     */
    private View gestureView;
    private HallPresenter presenter;
    private IntegrityGuideDialog integrityGuideDialog;
    private ChangePortraitDialog changePortraitDialog;
    private FaceVerifiedDialog faceVerifiedDialog;
    private LikeCountDownDialog likeCountDownDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (recommendPresenter == null) {
            recommendPresenter = new RecommendPresenter(this);
        }

        EventBus.getDefault().a(this);

        // HallPresenter takes the activity and this fragment and shows the out-of-times,
        // integrity-guide, face-verification and location dialogs.
        presenter = new HallPresenter(getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hall_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cardStackView = (CardStackView) view.findViewById(R.id.activity_main_card_stack_view);
        loadHintView = (LoadHintView) view.findViewById(R.id.load_hint_view);
        // Tapping the hint reruns the whole location-then-load sequence, not just the load.
        loadHintView.setHintListener(new LoadHintView.OnHintClickListener() {
            @Override
            public void onHintClick() {
                loadHintView.showMatching();
                requestLocation();
            }
        });
        loadHintView.setActivty(getActivity());

        gestureView = view.findViewById(R.id.gesture_view);
        gestureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first touch hides the overlay, shows the basic guide and stores guide_basic
                // as true, so showRecommendations will not show the overlay again. Returning true
                // consumes every touch, so the cards below never receive it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setVisibility(View.GONE);
                        GuideHelper.showBasicGuide(getActivity());
                        PreferenceStore.PrefValue guideBasicPref = PreferenceStore.ofBoolean("guide_basic", false);
                        guideBasicPref.set(true);
                        break;
                }

                return true;
            }
        });

        // The adapter wraps the presenter's list itself; the presenter updates that list in place,
        // and showRecommendations notifies the adapter.
        adapter = new CardAdapter(getActivity(), recommendPresenter.getRecommendList());
        cardStackView.setAdapter(adapter);

        // Starts in the matching state; recommendations load only after location succeeds.
        loadHintView.showMatching();
        requestLocation();

        cardStackView.setCardEventListener(new CardStackView.CardEventListener() {

            @Override
            public void onCardDragging(float percentX, float percentY) {
                Log.d("CardStackView", "onCardDragging");
            }

            @Override
            public void onCardSwiped(SwipeDirection direction) {
                Log.d("CardStackView", "onCardSwiped: " + direction.toString());
                Log.d("CardStackView", "topIndex: " + cardStackView.getTopIndex());
                // Example: with 10 cards the check passes once the top index reaches 8, meaning at
                // most two unseen cards remain.
                if (cardStackView.getTopIndex() >= adapter.getCount() - 2) {
                    Log.d("CardStackView", "Paginate: " + cardStackView.getTopIndex());
                    loadHintView.showMatching();

                    recommendPresenter.loadRecommend();
                }

                RecommendEntity model = null;
                int toUid = 0;
                UserInfoEntity userInfoEntity = null;

                if (recommendPresenter != null) {
                    List<RecommendEntity> list = recommendPresenter.getRecommendList();
                    if (list != null && list.size() > 0) {
                        // The card just swiped is taken as the one before the new top index.
                        int index = cardStackView.getTopIndex() - 1;
                        // An out-of-range index returns before tracking, the like action, the
                        // swipe guide and the timer update.
                        if (index >= list.size()) {
                            return;
                        }

                        model = list.get(index);
                        if (model != null) {
                            toUid = model.uid;
                            if (model.info != null) {
                                userInfoEntity = model.info;
                            }
                        }
                    }
                }

                // Time since the previous swipe or location success, reported in whole seconds:
                // 4500 ms becomes "4".
                long duration = System.currentTimeMillis() - lastSwipeTime;

                // Direction is matched by its string name ignoring case. Any other direction sends
                // no tracking or action, but still runs the swipe guide and timer update below.
                if (direction.toString().equalsIgnoreCase("Right")) {
                    TrackBjLike trackBjLike = new TrackBjLike();
                    trackBjLike.obj_uid = String.valueOf(toUid);
                    trackBjLike.duration_s = String.valueOf(duration / 1000L);
                    if (model != null) {
                        trackBjLike.token = model.token;
                    }

                    TrackerReporter.report(trackBjLike);

                    // If no card was found, uid stays 0 and info stays null, and they are passed
                    // on as they are.
                    if (recommendPresenter != null) {
                        recommendPresenter.likeAction("like", toUid, userInfoEntity);
                    }
                } else if (direction.toString().equalsIgnoreCase("Left")) {

                    TrackBjDislike dislike = new TrackBjDislike();
                    dislike.obj_uid = String.valueOf(toUid);
                    dislike.duration_s = String.valueOf(duration / 1000L);
                    if (model != null) {
                        dislike.token = model.token;
                    }

                    TrackerReporter.report(dislike);

                    if (recommendPresenter != null) {
                        recommendPresenter.likeAction("dislike", toUid, userInfoEntity);
                    }
                }

                // The swipe guide is shown only once, because the preference is set before the
                // guide appears.
                PreferenceStore.PrefValue guideSwipePref = PreferenceStore.ofBoolean("guide_swipe", false);
                if (!guideSwipePref.get()) {
                    guideSwipePref.set(true);
                    GuideHelper.showSwipeGuide(getActivity());
                }

                // Restarts the timer so the next card's duration counts from this swipe.
                lastSwipeTime = System.currentTimeMillis();
            }

            @Override
            public void onCardReversed(int position) {
                Log.d("CardStackView", "onCardReversed");
            }

            @Override
            public void onCardMovedToOrigin() {
                Log.d("CardStackView", "onCardMovedToOrigin");
            }

            @Override
            public void onCardClicked(int index) {
                Log.d("CardStackView", "onCardClicked: " + index);
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Acts only after returning from the settings page opened by the location dialog. If
        // permission is still missing the dialog shows again; once granted, the flag clears and
        // location is retried.
        if (waitingLocationPermission) {
            if (!InkePermission.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                showLocationSetDialog();
            }
            else {
                waitingLocationPermission = false;
                requestLocation();
            }
        }
    }

    /**
     * Runs its checks in order: attached activity, network, then permission, and only then starts
     * location. A permission request uses code 100; its result comes back through
     * onRequestPermissionsResult to onPermissionsGranted or onPermissionsDenied.
     */
    private void requestLocation() {
        if (getActivity() == null) {
            return;
        }

        // When loadHintView is null, the network check is skipped and the method carries on.
        if (!Network.isAvailable(getContext()) && loadHintView != null) {
            loadHintView.showNoNetwork();
            return;
        }

        // If the permission is missing but PermissionHelper reports no denied location
        // permissions, the request is skipped and location starts anyway.
        if (!InkePermission.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            String[] permissions = PermissionHelper.getDeniedPermissions(getActivity(), PermissionHelper.LOCATION_PERMISSIONS);
            if (permissions != null && permissions.length > 0) {
                InkePermission.requestPermissions(HallFragment.this, ResourceUtil.getString(R.string.apply_for_permission), 100,
                        permissions);
                return;
            }
        }

        // The listener is set before starting, so the result reaches this fragment; both result
        // callbacks clear it again.
        LocationManager.getInstance().setListener(this);
        LocationManager.getInstance().startLocation();
    }

    private void loadRecommendations() {
        if (recommendPresenter != null) {
            recommendPresenter.loadRecommend();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the presenter, resets the hint view, clears pending handler callbacks and
        // removes the location listener, so no late callback reaches the destroyed fragment.
        super.onDestroy();

        if (recommendPresenter != null) {
            recommendPresenter.release();
        }

        if (loadHintView != null) {
            loadHintView.resetViews();
        }

        if (EventBus.getDefault().b(this)) {
            EventBus.getDefault().c(this);
        }

        mainHandler.removeCallbacksAndMessages(null);
        LocationManager.getInstance().setListener(null);
    }

    @Override
    public void setPresenter(RecommendContract.RecommendPresenterContract presenter) {

    }

    @Override
    public void showRecommendations(List<RecommendEntity> recommendations, final boolean isEmpty) {
        // Runs after a 100 ms delay. An empty result shows the empty hint; otherwise the stack
        // refreshes, the adapter is notified, and the gesture overlay appears only if the basic
        // guide has never been seen.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isEmpty) {
                    loadHintView.showEmpty();
                    AppLogger.log(true, TAG, new Object[]{"refreshRecommend_empty"});
                } else {
                    AppLogger.log(true, TAG, new Object[]{"refreshRecommend"});
                    loadHintView.showLoading();

                    cardStackView.refresh();
                    adapter.notifyDataSetChanged();

                    PreferenceStore.PrefValue guideBasicPref = PreferenceStore.ofBoolean("guide_basic", false);
                    if (!guideBasicPref.get()) {
                        gestureView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 100);

    }

    @Override
    public void onRecommendError() {
        if (loadHintView == null)
            return;

        // Waits one second, then checks the network at that moment to choose between the
        // server-error and no-network hints. The context check covers a fragment that detached
        // during the wait.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }
                if (Network.isAvailable(getContext())) {
                    loadHintView.showServerError();
                } else {
                    loadHintView.showNoNetwork();
                }
            }
        }, 1000);
    }

    @Override
    public void onOutOfTimes(OutOfTimesEntity entity, int count_type) {
        if (presenter != null) {
            // Passes the card stack along so HallPresenter can use it with the dialog.
            presenter.showOutOfTimesDialog(entity, count_type, cardStackView);
        }
    }

    @Override
    public void onIntegrityGuide(IntegrityGuideEntity entity, int integrity) {
        if (presenter != null) {
            presenter.showIntegrityGuideDialog(entity, integrity, cardStackView);
        }
    }

    @Override
    public void onLikeAction(LikeActionEntity entity, int toUid, UserInfoEntity userInfoEntity) {
        if (entity == null) {
            return;
        }

        AppLogger.log(true, TAG, new Object[]{"likeEachOther:" + entity.like_each_other + "guide_type:" + entity.guide_type
                + "count_type:" + entity.count_type});

        // A value of 1 means a mutual like and builds a LikeEachOtherEvent. With 0, only the first
        // matching branch runs, in the order count_type, veri_type 1, veri_type 3, guide_type; for
        // example count_type 2 with guide_type 1 calls only handleCountType(2). Any other value
        // does nothing.
        if (entity.like_each_other == 1) {
            EventBus.getDefault().d(new LikeEachOtherEvent(toUid, userInfoEntity, true));
        }
        else if (entity.like_each_other == 0) {
            if (entity.count_type != 0) {
                recommendPresenter.handleCountType(entity.count_type);
            } else if (entity.veri_type == 1) {
                presenter.showFaceVerifiedDialog();
            } else if (entity.veri_type == 3) {

            } else if (entity.guide_type != 0) {
                if (recommendPresenter != null) {
                    recommendPresenter.handleGuideType(entity.guide_type);
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(SwipeModeEvent event) {
        if (recommendPresenter == null || event == null) {
            return;
        }

        // isRight picks the direction, and both paths first check that cards remain.
        if (event.isRight) {
            swipeRight();
        } else {
            swipeLeft();
        }

    }

    @Subscribe
    public void onEventMainThread(RecommendUpdateEvent event) {
        if (event == null || presenter == null) {
            return;
        }

        // Update events and report events both route name and uid to the same handleUserEvent.
        presenter.handleUserEvent(event.name, event.uid);
    }

    @Subscribe
    public void onEventMainThread(ReportedUserEvent event) {
        if (event == null || presenter == null) {
            return;
        }

        // ReportDialog posts this event after a successful report.
        presenter.handleUserEvent(event.name, event.uid);
    }

    @Subscribe
    public void onEventMainThread(ProfileChangedEvent event) {
        if (loadHintView == null) {
            return;
        }

        loadHintView.refreshPortrait();
    }

    public void swipeLeft() {
        AppLogger.log(true, TAG, new Object[]{"swipeLeft"});
        // With no cards left nothing animates, so no swipe callback or like action follows.
        if (getRemainingCards().isEmpty()) {
            return;
        }

        SwipeAnimationUtils.swipeLeft(cardStackView);
    }

    public void swipeRight() {
        AppLogger.log(true, TAG, new Object[]{"swipeRight"});
        if (getRemainingCards().isEmpty()) {
            return;
        }

        SwipeAnimationUtils.swipeRight(cardStackView);
    }

    /**
     * Collects adapter items from the top index to the end; callers use only whether it is empty.
     * Example: top index 5 with 5 items gives an empty list.
     */
    private LinkedList<Object> getRemainingCards() {
        LinkedList<Object> remainingCards = new LinkedList<>();
        for (int i = cardStackView.getTopIndex(); i < adapter.getCount(); i++) {
            remainingCards.add(adapter.getItem(i));
        }
        return remainingCards;
    }

    @Override
    public void locationSuccess() {
        AppLogger.log(true, "locationSuccess", new Object[0]);
        // Loads recommendations, starts the swipe timer and detaches the listener, so one location
        // result triggers one load.
        locationReady = true;
        loadRecommendations();
        lastSwipeTime = System.currentTimeMillis();
        LocationManager.getInstance().setListener(null);
    }

    @Override
    public void locationFail() {
        AppLogger.log(true, "locationFail", new Object[0]);
        if (loadHintView == null) {
            return;
        }

        // Cleared before the retry; requestLocation sets it again when it starts location.
        LocationManager.getInstance().setListener(null);

        // When the network is available, a location failure retries after a second, with a toast.
        // With no network it shows the no-network hint and stops.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Network.isAvailable(ResourceUtil.getAppContext())) {
                    loadHintView.showNoNetwork();
                } else {
                    ToastUtils.showToast("定位失败，重新尝试");
                    requestLocation();
                }

            }
        }, 1000);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Calls requestLocation again, which now gets past the permission check.
        requestLocation();
        AppLogger.log(true, TAG, new Object[]{"location_onPermissionsGranted"});
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        AppLogger.log(true, TAG, new Object[]{"location_onPermissionsDenied"});
        // A denial leads to the dialog that sends the user to the settings page.
        showLocationSetDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // InkePermission turns the raw result into an onPermissionsGranted or onPermissionsDenied
        // call on this fragment.
        InkePermission.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void showLocationSetDialog() {
        if (presenter != null) {
            presenter.showLocationSetDialog(new DialogOneButton.OnButtonClickListener() {
                @Override
                public void onButtonClick(Dialog dialog) {
                    // Set before opening the settings page, so onResume rechecks the permission
                    // when the user comes back.
                    waitingLocationPermission = true;
                    dialog.dismiss();

                    new PermissionPageUtils(getContext()).openPermissionPage();
                }
            });
        }
    }

}
