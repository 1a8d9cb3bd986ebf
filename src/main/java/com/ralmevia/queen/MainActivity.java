/*
 * Main screen that hosts two bottom tabs, a discovery feed and a chat list, as fragments in one
 * container. It switches between them by hiding one and showing the other, and recolors the status
 * bar for each tab. onCreate registers this activity with EventBus and a push handler with
 * JsonEventDispatcher, asks the presenter for tab data, starts an update check, builds the tabs,
 * routes any push link and reports the notification setting. onDestroy undoes both registrations.
 * Events then reselect tabs or reload data, and expired or banned accounts log out to the login
 * screen.
 */
package com.ralmevia.queen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmevia.common.network.event.IllegalAccountEvent;
import com.ralmevia.common.network.event.LoginOverdueEvent;
import com.ralmevia.common.network.netchange.NetworkChangeEvent;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.util.ActivityCollector;
import com.ralmevia.common.util.ClickUtils;
import com.ralmevia.common.util.recorder.LogUploader;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.base.PermissionPageUtils;
import com.ralmevia.queen.base.route.UrlRouter;
import com.ralmevia.queen.base.statusbar.StatusBarUtils;
import com.ralmevia.queen.chat.PushMessageHandler;
import com.ralmevia.queen.chat.entity.PushTipEntity;
import com.ralmevia.queen.chat.event.MsgComeEvent;
import com.ralmevia.queen.chat.fragment.ChatMainFragment;
import com.ralmevia.queen.home.contract.RecommendContract;
import com.ralmevia.queen.login.LoginNavigator;
import com.ralmevia.queen.discovery.DiscoveryMainFragment;
import com.ralmevia.queen.entity.MainTabEntity;
import com.ralmevia.queen.entity.MainTabRspEntity;
import com.ralmevia.queen.event.OpenPermissionPageEvent;
import com.ralmevia.queen.event.TabRefreshEvent;
import com.ralmevia.queen.event2.TextHolder;
import com.ralmevia.queen.event.JsonEventDispatcher;
import com.ralmevia.queen.operation_pop.OperationPresenter;
import com.ralmevia.queen.presenter.MainTabPresenter;
import com.ralmevia.queen.topic.TopicNavigator;
import com.ralmevia.queen.topic.entity.TopicCreateParam;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.queen.update.check.UpdateChecker;
import com.ralmevia.queen.update.install.UpdateDialogHandler;
import com.ralmevia.queen.view.MainTabLayout;
import com.ralmevia.track.codegen.TrackBjPushSwitch;
import com.ralmevia.track.codegen.TrackBjTopicCreateClick;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseLocationPermissionActivity implements View.OnClickListener,
        ChatMainFragment.OnMessageChangeListener,
        RecommendContract.TabsListener,
        MainTabLayout.OnTabClickListener {

    public static final String TO_PAGE = "TO_PAGE";
    private static final String TAG = "MainActivity";
    public static final String HALL_TAB = "HallTab";
    public static final String MESSAGE_TAG = "Message";
    private static final String[] TAB_TAGS = {HALL_TAB, MESSAGE_TAG};
    private ChatEventHandler messageListener;
    private RecommendContract.RecommendNavView presenter;
    private FrameLayout viewPager;
    private MainTabLayout bottomTabLayout;
    private LinearLayout sendTopicButton;
    private ImageView createImageView;

    private long lastBackPressTime;

    private DiscoveryMainFragment discoveryFragment;
    private ChatMainFragment chatFragment;
    /**
     * Non-null only when the activity is being recreated; setupTabs uses it to reuse restored
     * fragments instead of adding new ones.
     */
    private Bundle savedState;

    /**
     * The presenter and push handler are created here, so both exist before onCreate registers or
     * uses them.
     */
    public MainActivity() {
        this.presenter = new MainTabPresenter(this);
        this.messageListener = new ChatEventHandler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(this, Color.parseColor("#39EFE3"));
        StatusBarUtils.setLightStatusBar(false, this);
        savedState = savedInstanceState;

        // The content view must be set before initViews looks up its views.
        setContentView(R.layout.activity_main);
        // Paired with the unregister call in onDestroy; without that call, this activity would
        // keep receiving events after it is destroyed.
        EventBus.getDefault().register(this);
        JsonEventDispatcher.getInstance().register(messageListener);

        initViews();

        /**
         * 获取tab页数据
         */
        loadPresenterData();

        /**
         * 更新检测
         */
        checkUpdate();

        /**
         * 浮层信息流
         */
        initOperationPresenter();

        /**
         * 初始化默认tab
         */
        initTabs();

        AppLogger.info(true, "手机机型：" + Build.MANUFACTURER);

        /**
         * 推送
         */
        handlePushIntent();

        reportPushSwitch();

        ActivityCollector.INST.removeAllExceptActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 主页显示时摇一摇上传日志
        LogUploader.getImpl().registerShake(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shake upload is active only between onResume and onPause.
        LogUploader.getImpl().unRegisterShake();
    }

    private void setupStatusBar(){
        presenter.hideLoading();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets handlePushIntent read the new extras instead of those
        // that first launched the activity.
        setIntent(intent);
        handlePushIntent();
    }

    private void handlePushIntent() {
        Intent intent = getIntent();
        // Only intents carrying PUSH_TO_URL are routed; all others are ignored.
        if (intent != null && intent.hasExtra("PUSH_TO_URL")) {
            UrlRouter.openUrl(this, intent.getStringExtra("PUSH_TO_URL"));
        }
    }

    private void initOperationPresenter() {
        // The instance is not stored here.
        new OperationPresenter(this);
    }

    private void initViews() {
        viewPager = (FrameLayout) findViewById(R.id.view_pager);
        bottomTabLayout = (MainTabLayout) findViewById(R.id.bottom_tab_layout);
        bottomTabLayout.setTabClickListener(this);
        sendTopicButton = (LinearLayout) findViewById(R.id.send_topic_btn);
        sendTopicButton.setOnClickListener(this);
        createImageView = (ImageView) findViewById(R.id.create_image);
    }

    private void checkUpdate() {
        // The handler is registered before the checker is created and given it.
        UpdateDialogHandler updateHandler = new UpdateDialogHandler();
        updateHandler.register();
        UpdateChecker checker = new UpdateChecker(updateHandler);
        checker.check(this);
    }

    /**
     * On first creation, adds one fragment per known tab name under its tag in a single
     * transaction. After recreation, the fragment manager has already restored them, so they are
     * looked up by tag instead, which avoids stacking duplicates. Unknown tab names are skipped,
     * and either way the default tab is shown last.
     */
    private void setupTabs(@NonNull List<MainTabEntity> fragments, String defaultTabTag) {

        if (savedState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            for (MainTabEntity item : fragments) {
                switch (item.tab_name) {
                    case HALL_TAB:
                        discoveryFragment = DiscoveryMainFragment.newInstance();
                        transaction.add(R.id.view_pager, discoveryFragment, HALL_TAB);
                        break;
                    case "Message":
                        chatFragment = ChatMainFragment.newInstance();
                        /**
                         * 小红点
                         */
                        chatFragment.setOnMessageChangeListener(this);
                        transaction.add(R.id.view_pager, chatFragment, MESSAGE_TAG);
                        break;
                }
            }
            // Allows the commit even after state is saved, accepting that this transaction may be
            // lost in that case.
            transaction.commitAllowingStateLoss();
            showTab(defaultTabTag);
        } else {
            for (MainTabEntity item : fragments) {
                switch (item.tab_name) {
                    case HALL_TAB:
                        discoveryFragment = (DiscoveryMainFragment) getSupportFragmentManager().findFragmentByTag(HALL_TAB);
                        break;
                    case "Message":
                        chatFragment = (ChatMainFragment) getSupportFragmentManager().findFragmentByTag(MESSAGE_TAG);
                        break;
                }
            }
            showTab(defaultTabTag);
        }
    }

    /**
     * Hides every existing tab fragment, then shows only the one matching tag and sets the status
     * bar. The hall tab gets #39EFE3 with the light flag off, and the message tab gets white with
     * it on. An unknown tag, or a tab whose fragment is null, leaves everything hidden and the
     * status bar unchanged. Example: showTab("Message") hides discovery and shows chat.
     */
    private void showTab(String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (discoveryFragment != null) {
            transaction.hide(discoveryFragment);
        }
        if (chatFragment != null) {
            transaction.hide(chatFragment);
        }
        if(TextUtils.equals(tag,HALL_TAB)){
            if(discoveryFragment!=null){
                transaction.show(discoveryFragment);
                StatusBarUtils.setColor(this, Color.parseColor("#39EFE3"));
                StatusBarUtils.setLightStatusBar(false, this);
            }
        } else if(TextUtils.equals(tag,MESSAGE_TAG)){
            if(chatFragment!=null){
                transaction.show(chatFragment);
                StatusBarUtils.setColor(this, Color.parseColor("#FFFFFF"));
                StatusBarUtils.setLightStatusBar(true, this);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Unlike tabClick, this also moves the bottom bar's selection, because its callers are events
     * and the presenter rather than taps. It leaves the create icon untouched.
     */
    private void selectTab(String tag) {
        showTab(tag);
        if (bottomTabLayout != null) {
            bottomTabLayout.setSelect(tag);
        }
    }

    /**
     * Asks the presenter, which was built with this activity as its listener, to load tab data.
     * This reruns on network recovery, on tab refresh events and on image verification tips.
     */
    private void loadPresenterData() {
        presenter.showLoading();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        JsonEventDispatcher.getInstance().unregister(messageListener);
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * lastBackPressTime starts at 0, so the first press always shows the toast. Example: a press
     * at t toasts and stores t; another press at t+1500 ms exits, while one at t+2500 ms toasts
     * again.
     */
    @Override
    public void onBackPressed() {
        // 2s内按两次退出
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            super.onBackPressed();
        } else {
            ToastUtils.showToast(AppUtils.getString(R.string.exit_app));
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Switches to the tab whose tag the event's text carries; null events are ignored.
     */
    @Subscribe
    public void onEventMainThread(TextHolder text) {
        if (text == null) {
            return;
        }
        selectTab(text.text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangeEvent event) {
        // Reloads only when the change reports the network as usable.
        if (event != null && event.isNetworkEnable()) {
            loadPresenterData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabRefreshEvent event) {
        loadPresenterData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenPermissionPageEvent event) {
        new PermissionPageUtils(this).openPermissionSettings();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginOverdueEvent event) {
        logoutToLogin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IllegalAccountEvent event) {
        ToastUtils.showToast(event.message);
        logoutToLogin();
    }

    /** 604/700: the session is gone, so the user is cleared and only the login screen stays. */
    private void logoutToLogin() {
        QueenUserManager.getInstance().logout();
        LoginNavigator.startLogin(this);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after this activity finishes, so every exit through finish, logout included, also
        // removes all activities the collector tracks.
        ActivityCollector.INST.removeAllActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with the discovery request code go only to the discovery fragment and are
        // dropped when it is null. All other codes go to the share API.
        if (requestCode != DiscoveryMainFragment.REQUEST_CODE) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        } else if (discoveryFragment != null) {
            discoveryFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void locationSuccess() {
        super.locationSuccess();
    }

    @Override
    public void showPermissionSetView(boolean show) {
        super.showPermissionSetView(show);
    }

    @Override
    public void getTabs(MainTabRspEntity rspEntity) {
        // A null response keeps the current tab; otherwise the server's default tab is selected.
        if (rspEntity == null) {
            return;
        }
        selectTab(rspEntity.default_tab);
    }

    /**
     * Builds the fixed two-tab list, hall first and message second, and picks the start tab: the
     * TO_PAGE extra when it is non-empty, else the first tab. Example: no extra gives HallTab, and
     * a TO_PAGE of Message starts on chat. Location starts afterwards through the base activity's
     * permission flow.
     */
    private void initTabs() {

        List<MainTabEntity> fragments = new ArrayList<>();
        MainTabEntity fragment = new MainTabEntity();
        fragment.tab_name = "HallTab";
        fragments.add(fragment);

        MainTabEntity msgFragment = new MainTabEntity();
        msgFragment.tab_name = "Message";
        fragments.add(msgFragment);

        bottomTabLayout.setData(fragments);

        // A tab chosen by link (HomeNavigator.openHomeTab) comes in TO_PAGE.
        String toPage = getIntent().getStringExtra(TO_PAGE);
        String defaultTab = TextUtils.isEmpty(toPage) ? fragments.get(0).tab_name : toPage;
        bottomTabLayout.setSelect(defaultTab);
        setupTabs(fragments, defaultTab);
        location();
    }

    @Override
    public void tabClick(String tag) {
        // Unlike selectTab, this does not call setSelect on the bar, but it does update the create
        // icon.
        showTab(tag);
        updateCreateIcon(tag);
    }

    /**
     * The hall tab gets its own plus image; every other tag gets the normal icon.
     */
    private void updateCreateIcon(String tag) {
        if (TextUtils.equals(HALL_TAB, tag)) {
            createImageView.setImageResource(R.drawable.topic_plus_img);
        } else {
            createImageView.setImageResource(R.drawable.topic_plus_icon_normal);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils rejects are dropped before any handling.
        if (!ClickUtils.isCommonClick(v)) {
            return;
        }
        if (v.getId() == R.id.send_topic_btn) {
            // Starts topic creation with neutral defaults: an empty tag, zero ids and flags, and
            // content type -1.
            TopicCreateParam param = new TopicCreateParam();
            param.tag = "";
            param.activity_id = 0;
            param.content_type = -1;
            param.isRegister = false;
            param.from = 0;
            param.showType = 0;
            param.lrc_id = 0;
            TopicNavigator.startCreate(this, param);
            TrackBjTopicCreateClick trackBjTopicCreateClick = new TrackBjTopicCreateClick();
            trackBjTopicCreateClick.from = String.valueOf(0);
            if (discoveryFragment != null) {
                // type is 1 when the discovery feed cannot scroll back and 0 when it can; with no
                // discovery fragment it stays unset.
                trackBjTopicCreateClick.type = String.valueOf(!discoveryFragment.canScrollBack() ? 1 : 0);
            }
            TrackerReporter.report(trackBjTopicCreateClick);
            if (discoveryFragment != null) {
                // After creation is launched and reported, the feed is scrolled to the top.
                discoveryFragment.scrollToTop();
            }
        }
    }

    @Override
    protected boolean isAnimEnabled() {
        return false;
    }

    @Override
    public void onMessageChangeListener(int count) {
        // Forwards the chat unread count to the bottom bar's badge.
        if (bottomTabLayout != null) {
            bottomTabLayout.setMessageCount(count);
        }
    }

    private void reportPushSwitch() {
        // Reports the system notification setting as "1" when it is enabled and "0" otherwise.
        boolean pushSwitch = NotificationManagerCompat.from(this).areNotificationsEnabled();

        TrackBjPushSwitch track = new TrackBjPushSwitch();
        track.push_switch = String.valueOf(pushSwitch ? 1 : 0);
        TrackerReporter.report(track);
    }

    /**
     * An inner class so that push callbacks reach this activity; it is registered with
     * JsonEventDispatcher in onCreate and removed in onDestroy.
     */
    private class ChatEventHandler extends PushMessageHandler {

        @Override
        public void onTipPush(PushTipEntity tip) {
            if (tip != null) {
                // Only image_verified tips reload tab data; other tips and incoming messages are
                // ignored.
                if (TextUtils.equals(tip.tips_type, "image_verified")) {
                    loadPresenterData();
                }
            }
        }

        @Override
        public void onMessageCome(MsgComeEvent message) {

        }
    }
}
