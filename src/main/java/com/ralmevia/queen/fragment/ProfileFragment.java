/*
 * Shows the signed-in user's header (nick, age, portrait), a profile-completeness bar with an
 * optional reward tip, a server-driven share button, and entries to the profile, edit, feedback
 * and settings screens. Each onResume re-reads the user from QueenUserManager. Unless a per-uid
 * preference marks the profile complete, it also requests integrity data, and the response
 * positions the bar label and tip. It reloads the share button on each resume as well. Both
 * requests are Rx subscriptions collected in one CompositeSubscription that is cleared in
 * onDestroy, and an EventBus registration held from onCreate to onDestroy runs the same refresh on
 * ProfileUpdateEvent.
 */
package com.ralmevia.queen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.serviceinfo.ServiceInfoManager;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.common.util.ClickUtils;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.PageLauncher;
import com.ralmevia.queen.profile.Entity.IntegrityRspEntity;
import com.ralmevia.queen.profile.ProfileNavigator;
import com.ralmevia.queen.profile.ProfileNetmanager;
import com.ralmevia.queen.profile.event.ProfileUpdateEvent;
import com.ralmevia.queen.share.QueenShareManager;
import com.ralmevia.queen.share.entity.QueenShareResultEntity;
import com.ralmevia.queen.share.entity.ShareButtonEntity;
import com.ralmevia.queen.share.view.ShareCommonDialog;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.queen.util.DensityUtils;
import com.ralmevia.queen.base.statusbar.StatusBarUtils;
import com.ralmevia.track.codegen.TrackBjShareBtnClick;
import com.quavatro.ingkee.base.utils.ResourceUtil;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class ProfileFragment extends Fragment implements View.OnClickListener{
    private TextView tipTv;
    private View tipView;
    private ProgressBar progressBar;
    private TextView progressTv;
    private RelativeLayout progressLayout;
    private SimpleDraweeView userPortrait;
    private TextView userName;
    private TextView uidTv;
    private RelativeLayout userEditLayout;
    private RelativeLayout contactLayout;
    private RelativeLayout headPortraitLayout;
    private RelativeLayout settingLayout;
    private View shareLayout;
    private TextView shareTv;

    /**
     * Holds the integrity and share subscriptions; each onResume adds two more, and all of them
     * are unsubscribed together in onDestroy.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * lastClickTime and clickCount track taps on the name for the uid reveal in onClick;
     * lastClickTime is a wall-clock millisecond value and is zero until the first tap.
     */
    private long lastClickTime = 0;
    private int clickCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before onCreateView builds any view, so an event can arrive while the header
        // views are still null, which is why refreshUserInfo null-checks userName and
        // userPortrait.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.profile_fragment_layout, container, false);
        // Top padding is the status bar height plus 44dp, e.g. a 48px status bar at density 2
        // gives 48 + 88 = 136px, so content starts below both.
        parent.setPadding(0, StatusBarUtils.getStatusBarHeight(ResourceUtil.getAppContext()) + DensityUtils.dp2px(ResourceUtil.getAppContext(), 44f), 0, 0);
        return parent;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headPortraitLayout = (RelativeLayout) view.findViewById(R.id.head_portrait_layout);
        headPortraitLayout.setOnClickListener(this);
        userPortrait = (SimpleDraweeView) view.findViewById(R.id.user_portrait);
        userName = (TextView) view.findViewById(R.id.user_name);
        userName.setOnClickListener(this);
        userEditLayout = (RelativeLayout) view.findViewById(R.id.user_edit_layout);
        userEditLayout.setOnClickListener(this);
        settingLayout = (RelativeLayout) view.findViewById(R.id.setting_layout);
        settingLayout.setOnClickListener(this);
        contactLayout = (RelativeLayout) view.findViewById(R.id.contact_layout);
        contactLayout.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        progressTv = (TextView) view.findViewById(R.id.progress_tv);
        progressLayout = (RelativeLayout) view.findViewById(R.id.progress_layout);
        tipView = view.findViewById(R.id.tip_view);
        tipTv = (TextView) view.findViewById(R.id.tip_tv);
        uidTv = (TextView) view.findViewById(R.id.uid_tv);
        shareLayout = view.findViewById(R.id.share_layout);
        shareTv = (TextView) view.findViewById(R.id.share_tv);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the page, so changes made on other screens appear without
        // needing an event.
        refreshUserInfo();
        loadShareButton();
    }

    private void refreshUserInfo(){
        UserInfoEntity userInfo = QueenUserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            // The header reads as nick, a comma, two spaces and then age, e.g. "Mia,  24".
            StringBuilder builder = new StringBuilder(userInfo.nick).append(",  ").append(userInfo.age);
            if (userName != null) {
                userName.setText(builder.toString());
            }

            if (userPortrait != null) {
                ImageLoadUtil.loadMediumPic(userInfo.portrait, userPortrait, R.drawable.default_head);
            }
        }

        // Once the profile has been reported complete, the integrity request is skipped
        if (!PreferenceStore.ofBoolean(QueenUserManager.getInstance().getUid() + "_user_info_integrity", false).get()) {
            requestIntegrity();
        }else{
            hideIntegrityViews();
        }
    }

    /**
     * Hides the bar layout and the tip text; called when the completion flag is already set and
     * when an integrity response fails or carries no result.
     */
    private void hideIntegrityViews(){
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }

        if (tipTv != null) {
            tipTv.setVisibility(View.GONE);
        }
    }

    private void requestIntegrity() {
        // Results are moved to the main thread before filter, so both the hide inside filter and
        // the updates in doOnNext touch views on that thread. filter drops failed or empty
        // responses after hiding the views, so doOnNext only sees a non-null result entity. Its
        // data field may still be null, which updateIntegrity checks. Errors end at the
        // DefaultSubscriber.
        Subscription subscription = ProfileNetmanager.getUserInfoIntegrity()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<RspQueenDefault<IntegrityRspEntity>, Boolean>() {
                    @Override
                    public Boolean call(RspQueenDefault<IntegrityRspEntity> rqd) {
                        boolean ret = false;
                        if (rqd != null && rqd.isSuccess() && rqd.getResultEntity() != null) {
                            ret = true;
                        }else{
                            hideIntegrityViews();
                        }
                        return ret;
                    }
                })
                .doOnNext(new Action1<RspQueenDefault<IntegrityRspEntity>>() {
                    @Override
                    public void call(RspQueenDefault<IntegrityRspEntity> rqd) {
                        IntegrityRspEntity rspEntity = rqd.getResultEntity();
                        IntegrityRspEntity.IntegrityDataEntity integrityInfo = rspEntity.data;
                        updateIntegrity(integrityInfo);
                    }
                }).subscribe(new DefaultSubscriber(""));
        subscriptions.add(subscription);
    }

    private void updateIntegrity(IntegrityRspEntity.IntegrityDataEntity integrityInfo) {
        if (integrityInfo != null) {
            // Exactly 100 marks the profile complete: the per-uid flag is stored so later resumes
            // skip the request, and the bar and tip are hidden.
            if (integrityInfo.total == 100) {
                PreferenceStore.ofBoolean(QueenUserManager.getInstance().getUid() + "_user_info_integrity", false).set(true);
                progressLayout.setVisibility(View.GONE);
                tipTv.setVisibility(View.GONE);
            } else {
                progressLayout.setVisibility(View.VISIBLE);
                // The label shows the real value, set before the value is raised to 15 below.
                progressTv.setText(integrityInfo.total + "%");
                // The bar fill, the label offset and the reward comparison all use a value floored
                // at 15. For example, total 8 shows "8%" but draws at 15, and total 10 against a
                // threshold of 12 hides the tip.
                if (integrityInfo.total < 15) {
                    integrityInfo.total = 15;
                }
                progressBar.setProgress(integrityInfo.total);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressTv.getLayoutParams();
                // The label's left margin is the filled width minus 34dp, floored at 0: a 600px
                // bar at 40 and density 2 gives 240 - 68 = 172px. getWidth is 0 before the bar is
                // laid out, which makes the margin 0.
                int gap = progressBar.getWidth() * integrityInfo.total / 100 - DensityUtils.dp2px(ResourceUtil.getAppContext(), 34f);
                params.leftMargin = gap > 0 ? gap : 0;
                progressTv.setLayoutParams(params);
                progressTv.requestLayout();
                // The tip and its marker show only while the floored total is below the reward
                // threshold.
                if (integrityInfo.reward != null && integrityInfo.total < integrityInfo.reward.threshold) {
                    tipTv.setVisibility(View.VISIBLE);
                    tipView.setVisibility(View.VISIBLE);
                    // The marker sits at the threshold's share of the bar plus 15dp: threshold 80
                    // on a 600px bar at density 2 gives 480 + 30 = 510px. The tip text goes a net
                    // 18dp further right (minus 35dp, plus 53dp), which is 546px here.
                    int progress = progressBar.getWidth() * integrityInfo.reward.threshold / 100;
                    int progressLeft = progress + DensityUtils.dp2px(ResourceUtil.getAppContext(), 15f);
                    RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
                    viewParams.leftMargin = progressLeft;
                    tipView.setLayoutParams(viewParams);
                    tipTv.setText(integrityInfo.reward.tip);
                    RelativeLayout.LayoutParams tipParams = (RelativeLayout.LayoutParams) tipTv.getLayoutParams();
                    tipParams.leftMargin = progressLeft - DensityUtils.dp2px(ResourceUtil.getAppContext(), 35f) + DensityUtils.dp2px(ResourceUtil.getAppContext(), 53f);
                    tipTv.setLayoutParams(tipParams);
                } else {
                    tipTv.setVisibility(View.GONE);
                    tipView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(ProfileUpdateEvent event) {
        refreshUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Any click that ClickUtils.isCommonClick rejects is ignored for every entry handled
        // below.
        if (!ClickUtils.isCommonClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.head_portrait_layout:
                ProfileNavigator.startProfileActivity(getContext(),QueenUserManager.getInstance().getUid(),0,0);
                break;
            case R.id.user_edit_layout:
                ProfileNavigator.openProfileEdit(getContext(),"button");
                break;
            case R.id.contact_layout:
                // The feedback page URL is looked up in ServiceInfoManager under FEEDBACK_H5 and
                // opened with the feed string as the page title.
                String linkUrl = ServiceInfoManager.getInstance().getUrl("FEEDBACK_H5");
                PageLauncher.openWebPage(getContext(), linkUrl, ResourceUtil.getString(R.string.m_feed));
                break;
            case R.id.setting_layout:
                // getActivity is null once the fragment is detached, so settings opens only while
                // it is attached.
                if (getActivity() != null) {
                    ProfileNavigator.openSettings(getActivity());
                }
                break;
            case R.id.user_name:
                // Five taps on the name, each within a second of the last, reveal the uid
                AppLogger.debug(false,"System.currentTimeMillis()"+System.currentTimeMillis(),new Object[0]);
                clickCount++;
                // A gap of more than 1000 ms restarts the count at 1: taps at 0, 400, 900, 1300
                // and 1800 ms reach 5 and show the uid, while a 1200 ms pause starts over.
                if(System.currentTimeMillis()-lastClickTime > 1000){
                    AppLogger.debug(false,"mClickDuration:>200",new Object[0]);
                    clickCount = 1;
                }
                lastClickTime = System.currentTimeMillis();
                // Once shown, the uid stays in uidTv; further taps only write the same text again.
                if(clickCount >= 5){
                       uidTv.setText(String.valueOf(QueenUserManager.getInstance().getUid()));
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear unsubscribes any pending integrity and share requests, so their callbacks no
        // longer update this fragment's views.
        EventBus.getDefault().unregister(this);
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    private void loadShareButton() {
        // A null share result or a missing button hides the share entry. Otherwise the entry is
        // shown, with the button content as its text when that is non-empty, and its click action
        // chosen by type.
        Subscription subscription = QueenShareManager.getInstance().getShareInfo()
                .doOnNext(new Action1<QueenShareResultEntity>() {
                    @Override
                    public void call(QueenShareResultEntity queenShareResultEntity) {
                        if (queenShareResultEntity != null && queenShareResultEntity.button != null) {
                            final ShareButtonEntity buttonEntity = queenShareResultEntity.button;
                            shareLayout.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(buttonEntity.content)) {
                                shareTv.setText(buttonEntity.content);
                            }

                            // Type 1 reports the click and opens the share dialog while attached;
                            // type 2 reports the click and opens link_url as a web page. Any other
                            // type shows the entry without setting a listener here.
                            if (buttonEntity.type == 1) {
                                shareLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!ClickUtils.isCommonClick(v)) {
                                            return;
                                        }

                                        if (getActivity() != null) {
                                            TrackBjShareBtnClick trackBjShareBtnClick = new TrackBjShareBtnClick();
                                            // The tracked type is the button type as a string, "1"
                                            // in this branch.
                                            trackBjShareBtnClick.type = String.valueOf(buttonEntity.type);
                                            TrackerReporter.report(trackBjShareBtnClick);

                                            ShareCommonDialog shareCommonDialog = new ShareCommonDialog(getActivity());
                                            shareCommonDialog.showDialog();
                                        }
                                    }
                                });
                            } else if (buttonEntity.type == 2) {
                                shareLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!ClickUtils.isCommonClick(v)) {
                                            return;
                                        }
                                        TrackBjShareBtnClick trackBjShareBtnClick = new TrackBjShareBtnClick();
                                        trackBjShareBtnClick.type = String.valueOf(buttonEntity.type);
                                        TrackerReporter.report(trackBjShareBtnClick);
                                        // The button content doubles as the web page title.
                                        PageLauncher.openWebPage(getContext(), buttonEntity.link_url, buttonEntity.content);
                                    }
                                });
                            }
                        } else {
                            shareLayout.setVisibility(View.GONE);
                        }
                    }
                }).subscribe(new DefaultSubscriber("handleShare"));
        subscriptions.add(subscription);
    }
}
