/*
 * Runs the pick flow for a screen tied to one FragmentActivity: it watches the activity lifecycle,
 * loads the user's info in the background into userInfo, and clears its tracked subscriptions when
 * the activity is destroyed. startPickFlow fetches the privilege and then the share config,
 * showing a share dialog when no picks remain, and then acts on the current pickDetail. Female
 * users get a one-time confirm dialog or a direct post, and everyone else gets the speak dialog.
 * postPick reports a tracking event and sends either a revoke or a pick submit. On success,
 * handlePostResult closes the speak dialog, finishes the activity and posts PostPickSuccessEvent
 * one second later. setPickDetail must be called first, or every flow returns without acting.
 */
package com.ralmevia.queen.pick_card.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.base.dialog.DialogTwoButton;
import com.ralmevia.queen.notes.model.LetterNetManager;
import com.ralmevia.queen.pick_card.PickCardContract;
import com.ralmevia.queen.pick_card.PickShareManager;
import com.ralmevia.queen.pick_card.dialog.PickSpeakDialog;
import com.ralmevia.queen.pick_card.dialog.SharePickDialog;
import com.ralmevia.queen.pick_card.entity.PickCardsGetResult;
import com.ralmevia.queen.pick_card.entity.PickDetailWrapEntity;
import com.ralmevia.queen.pick_card.entity.PickShareConfigEntity;
import com.ralmevia.queen.pick_card.entity.PostPickCardWrap;
import com.ralmevia.queen.pick_card.event.PostPickSuccessEvent;
import com.ralmevia.queen.pick_card.model.PickCardPresenter;
import com.ralmevia.queen.profile.UserInfoLoader;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.queen.util.UserPreferences;
import com.ralmevia.track.codegen.TrackBjPokerLike;
import com.ralmevia.track.codegen.TrackBjPokerListLike;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * 首页PickCard模块presenter
 */

@Deprecated
public class PickCardHomePresenter implements LifecycleObserver {
    /**
     * Model that performs the privilege fetch and the pick or revoke requests; getPrivilege reads
     * what it holds after fetchPrivilege.
     */
    private PickCardContract.PickCardModel pickModel;
    /**
     * Holds the startPickFlow and submitPick subscriptions so that onDestroy can unsubscribe them
     * together.
     */
    private CompositeSubscription subscriptions;
    /**
     * Set only through setPickDetail; while it is null or missing nested fields, hasPickDetail is
     * false and the flows do nothing.
     */
    private PickDetailWrapEntity pickDetail;
    /**
     * Stays null until the constructor's load emits, so until then isUserFemale returns false and
     * every gender check takes the non-female path.
     */
    private UserInfoEntity userInfo;
    /**
     * Starts true and is turned off after onUserInfoChanged first opens the speak dialog, so that
     * path opens it at most once.
     */
    private boolean shouldShowSpeak;
    /**
     * The most recent speak dialog; showSpeakDialog replaces it and handlePostResult waits for it
     * to close before finishing.
     */
    private PickSpeakDialog speakDialog;
    /**
     * Soft reference, so this presenter does not hold the activity strongly; getActivity can
     * return null once it is cleared.
     */
    private SoftReference<FragmentActivity> activityRef;

    public PickCardHomePresenter(@NonNull FragmentActivity ctx) {
        pickModel = new PickCardPresenter();
        subscriptions = new CompositeSubscription();
        // Registering here is what lets onDestroy run and clear the subscriptions without the
        // activity calling it.
        ctx.getLifecycle().addObserver(this);
        activityRef = new SoftReference<>(ctx);
        shouldShowSpeak = true;

        // Loaded asynchronously and not tracked in subscriptions; gender-dependent branches give
        // different results depending on whether this has emitted yet.
        UserInfoLoader.loadUserInfo()
                .doOnNext(new Action1<UserInfoEntity>() {
                    @Override
                    public void call(UserInfoEntity entity) {
                        userInfo = entity;
                    }
                })
                .subscribe();
    }

    public void setPickDetail(PickDetailWrapEntity pickDetail) {
        this.pickDetail = pickDetail;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // CompositeSubscription.clear unsubscribes every tracked call, so their doOnNext callbacks
        // stop firing once the activity is destroyed.
        subscriptions.clear();
    }

    /**
     * Privilege fetch, then share config, then the pick decision; each step runs only after the
     * previous one emits, so a failed fetch skips everything after it.
     */
    public void startPickFlow() {
        if (getActivity() == null) return;
        Subscription sc = pickModel.fetchPrivilege()
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object o) {
                        // The upstream emits the privilege response; it is only used as the
                        // trigger for the share config fetch.
                        return flatMapShareConfig((RspQueenDefault<PickCardsGetResult>) o);
                    }

                    private Observable<?> flatMapShareConfig(RspQueenDefault<PickCardsGetResult> value) {
                        return PickShareManager.getInstance()
                                .fetchShareConfig()
                                .doOnNext(new Action1<PickShareConfigEntity>() {
                                    @Override
                                    public void call(PickShareConfigEntity pickShareConfigEntity) {
                                        handleShareConfig(pickShareConfigEntity);
                                    }

                                    private void handleShareConfig(PickShareConfigEntity shareConfig) {
                                        // Reads the privilege the model holds after fetchPrivilege
                                        // has emitted, not the response value.
                                        PickCardsGetResult.Privilege privilege = pickModel.getPrivilege();
                                        if (privilege == null) return;
                                        // Example: pick_rest_cnt of 0 with a loaded config and a
                                        // live activity opens the share dialog with source "3"; a
                                        // count of 1 does not.
                                        if (privilege.pick_rest_cnt <= 0 && shareConfig != null && getActivity() != null) {
                                            new SharePickDialog(getActivity(), shareConfig, privilege, "3").showDialog();
                                        }
                                    }
                                });
                    }
                })
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object obj) {
                        // Without a complete pickDetail, the share config step is the only visible
                        // effect of startPickFlow.
                        if (hasPickDetail()) {
                            if (isUserFemale()) {
                                // 女性用户判断是否为第一再发卡，若是则显示对话框
                                PreferenceStore.PrefValue freshKey = UserPreferences
                                        .createDefaultUserBoolPref("SHOW_PICK_FRESH_TIP", true);
                                // The preference defaults to true, so the first flow for this user
                                // shows the confirm dialog and later flows post directly.
                                if (freshKey.get()) {
                                    DialogTwoButton dialog = new DialogTwoButton(getActivity());
                                    dialog.setTitle("翻牌");
                                    String msg = "翻牌" + pickDetail.mDetailEntity.user_info.nick + "，即可立即与TA开始聊天";
                                    dialog.setContent(msg);
                                    dialog.setLeftText("取消");
                                    dialog.setRightText("翻牌");
                                    dialog.setOnBtnClickListener(new DialogTwoButton.DialogTwoButtonListener() {
                                        @Override
                                        public void onLeftClick(DialogTwoButton dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onRightClick(DialogTwoButton dialog) {
                                            postPick(pickDetail);
                                        }
                                    });
                                    dialog.show();
                                    // Cleared as soon as the dialog is shown, so cancelling it
                                    // still stops the dialog from appearing again.
                                    freshKey.set(false);
                                } else {
                                    postPick(pickDetail);
                                }
                            } else {
                                // Non-female users, and users whose info has not loaded yet, get
                                // the speak dialog.
                                showSpeakDialog();
                            }
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("wantShowDayNoneTime"));
        subscriptions.add(sc);
    }

    private void showSpeakDialog() {
        // 如果有旧的dismiss
        if(speakDialog != null) speakDialog.close(false);
        // Dereferences pickDetail without a check; both callers verify hasPickDetail first.
        speakDialog = new PickSpeakDialog(getActivity(), pickDetail.mDetailEntity);
        // Passes this presenter to the dialog.
        speakDialog.setPresenter(this);
        speakDialog.showDialog();
    }

    @Nullable
    public FragmentActivity getActivity() {
        return activityRef.get();
    }

    /**
     * Stores the chat text on the post wrapper and posts it; nothing happens when pickDetail is
     * incomplete.
     */
    public void sendChatInfo(String chatInfo) {
        if (hasPickDetail()) {
            pickDetail.mPostWrap.chat_info = chatInfo;
            postPick(pickDetail);
        }
    }

    private void postPick(@NonNull PickDetailWrapEntity pickDetailWrapEntity) {
        PostPickCardWrap wrap = pickDetailWrapEntity.mPostWrap;
        if (wrap == null) return;
        // clickType 2 reports the list-like event; any other value reports the single-like event,
        // both keyed by pick_id.
        if (pickDetailWrapEntity.clickType == 2) {
            TrackBjPokerListLike trackBjPokerListLike = new TrackBjPokerListLike();
            trackBjPokerListLike.obj_uid = String.valueOf(wrap.pick_id);
            TrackerReporter.report(trackBjPokerListLike);
        } else {
            TrackBjPokerLike trackBjPokerLike = new TrackBjPokerLike();
            trackBjPokerLike.obj_uid = String.valueOf(wrap.pick_id);
            TrackerReporter.report(trackBjPokerLike);
        }
        // Example: a female user with null or empty other_ids sends a revoke with pick_id; a male
        // user, or a female user with two other_ids, submits the whole wrapper.
        if (isUserFemale() && (wrap.other_ids == null || wrap.other_ids.length == 0)) {
            // 女性回复Pick
            pickModel.sendRevoke(wrap.pick_id)
                    .doOnNext(new Action1<Object>() {
                        @Override
                        public void call(Object obj) {
                            onPostResult((RspQueenDefault<BaseEntity>) obj);
                        }

                        private void onPostResult(RspQueenDefault<BaseEntity> rspQueenDefault) {
                            handlePostResult(rspQueenDefault);
                        }
                    })
                    .subscribe(new DefaultSubscriber("replyPick id:" + wrap.pick_id));
        } else {
            // 发送Pick
            Subscription sub = pickModel.submitPick(wrap)
                    .doOnNext(new Action1<Object>() {
                        @Override
                        public void call(Object obj) {
                            onPostResult((RspQueenDefault<BaseEntity>) obj);
                        }

                        private void onPostResult(RspQueenDefault<BaseEntity> rspQueenDefault) {
                            handlePostResult(rspQueenDefault);
                        }
                    })
                    .subscribe(new DefaultSubscriber("sendMessage or click post pick"));

            // Tracked so that onDestroy cancels the submit and its result handling.
            subscriptions.add(sub);
        }
    }

    /**
     * Success closes the speak dialog if one exists and then finishes; failure only shows the
     * server's error message and leaves the screen open.
     */
    private void handlePostResult(RspQueenDefault<BaseEntity> rspQueenDefault) {
        if (rspQueenDefault.isSuccess) {
            if (!isUserFemale()) {
                ToastUtils.showToast("小纸条已发送");
            }
            if(speakDialog != null) {
                // Finishing waits for the dialog's close to complete, so the activity is not
                // finished while the dialog is still closing.
                speakDialog.closeAndThen(new PickSpeakDialog.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        finishAndNotify();
                    }
                });
            } else
                finishAndNotify();
        } else {
            ToastUtils.showToast(rspQueenDefault.getErrorMessage());
        }
    }

    /**
     * Finishes the activity if it is still reachable, then posts the success event with the
     * detail's user uid.
     */
    private void finishAndNotify() {
        if(getActivity()!= null) {
            getActivity().finish();
        }

        if (isUserFemale()) {
            getActivity();
        }

        // The worker is not added to subscriptions, so the event still fires one second later
        // after the activity has finished; pickDetail is read when it fires.
        AndroidSchedulers.mainThread().createWorker()
                .schedule(new Action0() {
                    @Override
                    public void call() {
                        EventBus.getDefault().post(new PostPickSuccessEvent(pickDetail.mDetailEntity.user_info.uid));
                    }
                }, 1L, TimeUnit.SECONDS);
    }

    /**
     * Every nested field that the flows dereference must be present, including user_info and
     * mPostWrap.
     */
    private boolean hasPickDetail() {
        return pickDetail != null && pickDetail.mDetailEntity != null
                && pickDetail.mDetailEntity.user_info != null && pickDetail.mPostWrap != null;
    }

    private boolean isUserFemale() {
        // False while userInfo is still loading, which sends callers down the non-female branch.
        return userInfo != null && userInfo.isFemale();
    }

    public void onUserInfoChanged(UserInfoEntity userInfo) {
        // Marks the letter read with the gender from the passed-in info, while the gender checks
        // below use the userInfo field.
        if(pickDetail != null && userInfo != null && pickDetail.letter_id != 0) {
            // 标记Letter已读
            LetterNetManager.markLetterRead(pickDetail.letter_id, 0, userInfo.gender).subscribe();
        }

        if(pickDetail == null) return;
        // clickType 0 never opens the speak dialog here; any other value can, at most once because
        // of shouldShowSpeak.
        if(hasPickDetail() && pickDetail.clickType != 0) {
            if(!isUserFemale() && shouldShowSpeak) {
                showSpeakDialog();
                // 只弹出一次
                shouldShowSpeak = false;
            }
        }
    }
}
