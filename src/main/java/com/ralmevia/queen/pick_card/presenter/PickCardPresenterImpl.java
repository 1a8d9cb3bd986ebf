/*
 * Implements PickCardContract.PickCardPresenter on top of a PickCardPresenter model. It forwards
 * privilege and card-list responses to the attached view, handles pick clicks, and decides which
 * share dialogs appear when picks run out. Each fetch follows the same path: the model observable
 * emits, a doOnNext casts the response and calls the view if one is attached, and the subscription
 * is tracked. onPickClicked either posts a pick at once, with a one-time confirm for female users
 * when fromType is 1, or opens a profile page carrying a PickDetailWrapEntity. attachView must be
 * called before responses arrive, or their results are dropped.
 */
package com.ralmevia.queen.pick_card.presenter;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.base.dialog.DialogOneButton;
import com.ralmevia.queen.base.dialog.DialogTwoButton;
import com.ralmevia.queen.pick_card.PickCardContract;
import com.ralmevia.queen.pick_card.PickShareManager;
import com.ralmevia.queen.pick_card.dialog.ShareNoTimeTodayDialog;
import com.ralmevia.queen.pick_card.dialog.SharePickDialog;
import com.ralmevia.queen.pick_card.entity.PickCardDetailEntity;
import com.ralmevia.queen.pick_card.entity.PickCardsGetResult;
import com.ralmevia.queen.pick_card.entity.PickDetailWrapEntity;
import com.ralmevia.queen.pick_card.entity.PickShareConfigEntity;
import com.ralmevia.queen.pick_card.entity.PostPickCardWrap;
import com.ralmevia.queen.pick_card.model.PickCardPresenter;
import com.ralmevia.queen.profile.ProfileNavigator;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.queen.util.UserPreferences;
import com.ralmevia.track.codegen.TrackBjPokerLike;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

@Deprecated
public class PickCardPresenterImpl implements PickCardContract.PickCardPresenter {
    /**
     * Model that supplies privilege, card lists, user info and pick submission; getPrivilege and
     * getPickRestCount return what it currently holds.
     */
    private PickCardContract.PickCardModel pickModel;
    /**
     * Set by attachView; null until then, in which case result callbacks skip the view update.
     */
    private PickCardContract.PickCardView view;
    /**
     * Tracks the fetch and submit subscriptions started here; the subscriptions from
     * checkDailyShare are not added.
     */
    private CompositeSubscription subscriptions;

    /**
     * Only one share dialog is tracked; showing a new one first dismisses this one.
     */
    private SharePickDialog sharePickDialog;
    /**
     * Kept so that a second no-time dialog is not opened while one is still showing.
     */
    private ShareNoTimeTodayDialog shareNoTimeDialog;

    public PickCardPresenterImpl() {
        pickModel = new PickCardPresenter();
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void refreshPrivilege() {
        // Pushes the privilege from the response to the view; a null result entity or a missing
        // view is ignored.
        Subscription sub = pickModel.fetchPrivilege()
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object obj) {
                        onPrivilegeResult((RspQueenDefault<PickCardsGetResult>) obj);
                    }

                    private void onPrivilegeResult(RspQueenDefault<PickCardsGetResult> rsp) {
                        if (getView() != null && rsp.getResultEntity() != null) {
                            getView().onPrivilegeUpdated(rsp.getResultEntity().privilege);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("refreshPrivilege"));
        subscriptions.add(sub);
    }

    @NonNull
    @Override
    public PostPickCardWrap buildPostWrap(int pickUid) {
        // Delegates wrapper construction to the model for the given user uid.
        return pickModel.buildPickWrap(pickUid);
    }

    @Override
    public void refreshPickList(final boolean showLoading) {
        // showLoading is passed back to the view unchanged.
        Subscription sub = pickModel.fetchPickCards()
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object obj) {
                        onPickCardsResult((RspQueenDefault<PickCardsGetResult>) obj);
                    }

                    private void onPickCardsResult(RspQueenDefault<PickCardsGetResult> rsp) {
                        // The result entity, error code and message go to the view together, so
                        // the view receives failures too, with a possibly null entity.
                        if (getView() != null) {
                            getView().onPickCardsLoaded(rsp.getResultEntity(), rsp.getErrorCode(),
                                    rsp.getErrorMessage(), showLoading);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("refreshPickList"));
        subscriptions.add(sub);
    }

    @Override
    public void loadPickCards() {
        // Same view callback as refreshPickList, but the loading flag is always false here.
        Subscription sub = pickModel.fetchCardsByUids()
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object obj) {
                        onPickCardsResult((RspQueenDefault<PickCardsGetResult>) obj);
                    }

                    private void onPickCardsResult(RspQueenDefault<PickCardsGetResult> rsp) {
                        if (getView() != null) {
                            getView().onPickCardsLoaded(rsp.getResultEntity(), rsp.getErrorCode(),
                                    rsp.getErrorMessage(), false);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("loadPickCards"));
        subscriptions.add(sub);
    }

    @Override
    public void attachView(PickCardContract.PickCardView view) {
        this.view = view;
    }

    @Override
    public boolean isFemaleUser() {
        // False when the model has no user info yet, so callers treat an unknown user as
        // non-female.
        return pickModel.getUserInfo() != null && pickModel.getUserInfo().isFemale();
    }

    @Override
    public void onPickClicked(final FragmentActivity activity, final PickCardDetailEntity entity, final int fromType) {
        // A missing entity, user_info or activity ends the click with no dialog, post or
        // navigation.
        if (entity == null || entity.user_info == null || activity == null) return;

        // 女性用户判断是否为第一再发卡，若是则显示对话框
        PreferenceStore.PrefValue freshKey = UserPreferences
                .createDefaultUserBoolPref("SHOW_PICK_FRESH_TIP", true);
        // Example: a female user with fromType 1 and the preference still true sees the confirm
        // dialog; with the preference false the pick posts directly; any other user or fromType
        // opens the profile page.
        if (freshKey.get() && isFemaleUser() && fromType == 1) {
            DialogTwoButton dialog = new DialogTwoButton(activity);
            dialog.setTitle("翻牌");
            String msg = "翻牌" + entity.user_info.nick + "，即可立即与TA开始聊天";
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
                    // Dismisses before sending so that the dialog does not stay open while the
                    // request runs.
                    dialog.dismiss();
                    sendPickPost(entity, activity);
                }
            });
            dialog.show();
            // The same "SHOW_PICK_FRESH_TIP" key is cleared by showPickSentTip, so whichever tip
            // appears first uses it up for the other.
            freshKey.set(false);
        } else if (isFemaleUser() && fromType == 1) {
            // 女性点击翻牌后的发信
            sendPickPost(entity, activity);
        } else {
            PickDetailWrapEntity pickDetailWrapEntity = new PickDetailWrapEntity();
            pickDetailWrapEntity.mDetailEntity = entity;
            // The wrapper carries the entity, a fresh post wrapper for the uid and fromType as
            // clickType into the profile page.
            pickDetailWrapEntity.mPostWrap = buildPostWrap(entity.user_info.uid);
            pickDetailWrapEntity.clickType = fromType;
            ProfileNavigator.startHomePageFromPick(activity, entity.user_info.uid,
                    pickDetailWrapEntity);
        }
    }

    // 发送Pick请求
    private void sendPickPost(PickCardDetailEntity entity, final FragmentActivity activity) {
        if (entity == null || entity.user_info == null) return;
        // 上报记录
        TrackBjPokerLike pokerTrack = new TrackBjPokerLike();
        // Reported before the request, so the like event is logged whether or not the submit
        // succeeds.
        pokerTrack.obj_uid = String.valueOf(entity.user_info.uid);
        TrackerReporter.report(pokerTrack);

        // Result handling runs in two stages: an immediate error check, then a one-second delay
        // before the list refresh.
        Subscription pickSC = pickModel.submitPick(buildPostWrap(entity.user_info.uid))
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object obj) {
                        onSubmitResult((RspQueenDefault<BaseEntity>) obj);
                    }

                    private void onSubmitResult(RspQueenDefault<BaseEntity> rspQueenDefault) {
                        if ((rspQueenDefault.isSuccess && rspQueenDefault.getResultEntity() != null)) {

                        } else if (rspQueenDefault.getErrorCode() == 701) {
                            showSharePickDialog(activity, null, null, "2");
                        }
                    }
                }).delay(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object obj) {
                        onDelayedResult((RspQueenDefault<BaseEntity>) obj);
                    }

                    // Runs after the delay on the main thread, since delay emits on another
                    // scheduler; on success it reloads the list without the loading indicator.
                    private void onDelayedResult(RspQueenDefault<BaseEntity> result) {
                        if (result.isSuccess && result.getResultEntity() != null) {
                            refreshPickList(false);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("翻牌列表弹出卡片翻牌"));
        subscriptions.add(pickSC);
    }

    @Override
    public boolean checkDailyShare(final FragmentActivity fa) {
        // Fetches the share config and may show the no-time dialog when the config emits; the
        // method returns false without waiting for it.
        PickShareManager.getInstance().fetchShareConfig()
                .doOnNext(new Action1<PickShareConfigEntity>() {
                    @Override
                    public void call(PickShareConfigEntity pickShareConfigEntity) {
                        handleShareConfig(pickShareConfigEntity);
                    }

                    private void handleShareConfig(PickShareConfigEntity entity) {
                        // Example: rest count 0, pick_used_cnt 2 and day_max_cnt 3 qualify;
                        // pick_used_cnt 3 does not, and neither does a null privilege.
                        boolean isShareConfigValid = entity != null;
                        // 无抽牌机会并且今日已用次数小于抽牌机会
                        boolean hasValidTimes = isShareConfigValid
                                && pickModel.getPickRestCount() == 0
                                && pickModel.getPrivilege() != null
                                && pickModel.getPrivilege().pick_used_cnt < entity.day_max_cnt;
                        if (isShareConfigValid && hasValidTimes) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
                                    Locale.getDefault());
                            PreferenceStore.StringPref showPref = PreferenceStore.ofString(
                                    "SHOW_DAY", "");

                            // 保存当天日期并弹框
                            String nowTime = format.format(new Date());
                            // The stored "SHOW_DAY" date limits the dialog to once per calendar
                            // day; the date is saved before the dialog is shown.
                            if (!TextUtils.equals(nowTime, showPref.get())) {
                                showPref.set(nowTime);
                                showShareNoTimeDialog(fa, entity);
                            }
                        }
                    }
                }).subscribe(new DefaultSubscriber<PickShareConfigEntity>("wantShowDayNoneTime"));

        return false;
    }

    @Override
    public void showPickSentTip(@Nullable FragmentActivity fa) {
        // With no activity there is nothing to show the dialog on, and the preference is left
        // unchanged.
        if (fa == null) return;
        PreferenceStore.PrefValue freshKey = UserPreferences
                .createDefaultUserBoolPref("SHOW_PICK_FRESH_TIP", true);

        // Only non-female users see this one-time tip, and the key is cleared before the dialog is
        // built.
        if (freshKey.get() && !isFemaleUser()) {
            freshKey.set(false);
            DialogOneButton dialog = new DialogOneButton(fa);
            dialog.setTitle("小纸条已发送");
            dialog.setContent("对方回复后，即可开始沟通");
            dialog.setButtonText("好的");
            dialog.show();
        }
    }

    @Override
    public void showShareNoTimeDialog(final FragmentActivity fa, @Nullable final PickShareConfigEntity entity) {
        if (entity != null) {
            // A null config shows nothing; an existing dialog that is still showing blocks a new
            // one.
            if (shareNoTimeDialog != null && shareNoTimeDialog.isShowing()) return;
            shareNoTimeDialog = new ShareNoTimeTodayDialog(fa, entity);
            shareNoTimeDialog.setOnConfirmListener(new ShareNoTimeTodayDialog.OnConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    // Passes the model's current privilege, which may be null and would then send
                    // showSharePickDialog to its fetch path.
                    showSharePickDialog(fa, entity, pickModel.getPrivilege(), "4");
                }
            });
            shareNoTimeDialog.show();
        }
    }

    @Override
    @Nullable
    public PickCardsGetResult.Privilege getPrivilege() {
        return pickModel.getPrivilege();
    }

    @Override
    public void showSharePickDialog(@NonNull final FragmentActivity fa,
                                    @Nullable final PickShareConfigEntity shareConfig,
                                    @Nullable final PickCardsGetResult.Privilege privilege,
                                    final String sourceType) {
        // With both values present, the dialog is replaced at once; otherwise the config is
        // fetched and the model's privilege is used in place of the argument.
        if (shareConfig != null && privilege != null) {
            if (sharePickDialog != null) {
                sharePickDialog.dismissSafely();
            }
            sharePickDialog = new SharePickDialog(fa, shareConfig, privilege, sourceType);
            sharePickDialog.showDialog();
        } else {
            // 中间参数缺失时，尝试补齐参数再调用
            Subscription sub = PickShareManager.getInstance().fetchShareConfig()
                    .doOnNext(new Action1<PickShareConfigEntity>() {
                        @Override
                        public void call(PickShareConfigEntity pickShareConfigEntity) {
                            handleShareConfig(pickShareConfigEntity);
                        }

                        private void handleShareConfig(PickShareConfigEntity sc) {
                            // The privilege argument is not consulted here; a null model privilege
                            // means no dialog is shown.
                            boolean hasValidTimes = sc != null && pickModel.getPrivilege() != null;
                            if (hasValidTimes) {
                                if (sharePickDialog != null) {
                                    sharePickDialog.dismissSafely();
                                }
                                sharePickDialog = new SharePickDialog(fa, sc, pickModel.getPrivilege(), sourceType);
                                sharePickDialog.showDialog();
                            }
                        }
                    }).subscribe(new DefaultSubscriber<Object>("wantShowDayNoneTime"));
            // Tracked with the other subscriptions, so its doOnNext stops firing once they are
            // unsubscribed.
            subscriptions.add(sub);
        }
    }

    /**
     * Returns the attached view or null; every caller checks for null before using it.
     */
    private PickCardContract.PickCardView getView() {
        return view;
    }
}
