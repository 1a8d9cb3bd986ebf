/*
 * Hosts the discovery screen: a ViewPager that cannot be swiped, holding one recommended-topic
 * page, a tab indicator bound to that pager, and the user's avatar, which opens their profile when
 * clicked. The fragment is registered with EventBus from onCreate to onDestroy, so a
 * ProfileUpdateEvent reloads the avatar. Hide and show changes pause or resume the topic fragment
 * and report a visit, and onStop stops the current voice playback. canScrollBack and scrollToTop
 * let callers check for and hide the topic fragment's create hint.
 */
package com.ralmevia.queen.discovery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.util.ClickUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.audio.QueenAudioViewManager;
import com.ralmevia.queen.chat.view.ScaleBadgePagerTitleView;
import com.ralmevia.queen.chat.view.ScaleTransitionPagerTitleView;
import com.ralmevia.queen.magic_indicator.MagicIndicator;
import com.ralmevia.queen.magic_indicator.MagicIndicatorHelper;
import com.ralmevia.queen.magic_indicator.buildins.commonnavigator.CommonNavigator;
import com.ralmevia.queen.magic_indicator.buildins.commonnavigator.navigator.CommonNavigatorAdapter;
import com.ralmevia.queen.magic_indicator.buildins.commonnavigator.navigator.IPagerTitleView;
import com.ralmevia.queen.magic_indicator.buildins.commonnavigator.navigator.PagerIndicator;
import com.ralmevia.queen.magic_indicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.ralmevia.queen.profile.ProfileNavigator;
import com.ralmevia.queen.profile.event.ProfileUpdateEvent;
import com.ralmevia.queen.topic.fragment.TopicRecFragment;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.queen.util.DensityUtils;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.ralmevia.track.codegen.TrackBjDiscoveryVisit;
import com.ralmevia.track.codegen.TrackBjHomeTabVisit;
import com.ralmevia.track.codegen.TrackBjPersonalClick;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.subscriptions.CompositeSubscription;

/**
 * discovery主页面
 */

public class DiscoveryMainFragment extends Fragment implements View.OnClickListener {

    public static final int REQUEST_CODE = 101;

    private ViewPager viewPager;

    private SimpleDraweeView avatarView;

    private MagicIndicator tabIndicator;

    /**
     * Created in the constructor and possibly swapped in initTabs for a restored instance, so the
     * fragment that is paged is the same one that gets paused.
     */
    private TopicRecFragment topicFragment;

    private CommonNavigator navigator;

    private List<Fragment> fragments;

    private List<String> titles;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    public static DiscoveryMainFragment newInstance() {
        return new DiscoveryMainFragment();
    }

    /**
     * Creating the child here means topicFragment is set before initTabs runs; after recreation, a
     * restored instance may replace it.
     */
    public DiscoveryMainFragment() {
        topicFragment = TopicRecFragment.newInstance();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the subscription spans the fragment's
        // whole life rather than just its view.
        EventBus.getDefault().register(DiscoveryMainFragment.this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Consuming every touch stops the pager from swiping, so pages change only through
        // setCurrentItem, as the tab click does.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //viewpager 不滑动
                return true;
            }
        });
        tabIndicator = (MagicIndicator) view.findViewById(R.id.view_tab);

        avatarView = (SimpleDraweeView) view.findViewById(R.id.discovery_ava);
        avatarView.setOnClickListener(this);
        // The avatar loads only when user info is present; otherwise the view keeps what the
        // layout gives it.
        if (QueenUserManager.getInstance().getUserInfo() != null) {
            ImageLoadUtil.loadThumbnail(QueenUserManager.getInstance().getUserInfo().portrait, avatarView, 0);
        }

        initTabs();
    }

    private void initTabs() {
        // FragmentPagerAdapter tags its pages "android:switcher:<pagerId>:<position>", so after
        // recreation the restored page-0 fragment is found and reused in place of the one from the
        // constructor.
        Fragment restored = getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        if (restored instanceof TopicRecFragment) {
            topicFragment = (TopicRecFragment) restored;
        }
        fragments = new ArrayList<>();
        fragments.add(topicFragment);

        titles = new ArrayList<>();
        // Titles and fragments are parallel lists, and each index must pair a title with its page
        // because both adapters read them by position.
        titles.add("推荐");

        ContentPagerAdapter pagerAdapter = new ContentPagerAdapter(this.getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        navigator = new CommonNavigator(this.getContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null check makes the navigator report zero tabs if titles is not yet set.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The text title is wrapped in a badge container, and the container is what the
                // navigator receives.
                ScaleBadgePagerTitleView scalePagerTitleView = new ScaleBadgePagerTitleView(context);

                final ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setTextSize(26);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleView.setGravity(Gravity.BOTTOM);
                // Both colors are opaque white, so the text color does not change with selection.
                titleView.setNormalColor(0xFFFFFFFF);
                titleView.setSelectedColor(0xFFFFFFFF);

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Because the pager ignores touches, clicking a title is how the page
                        // changes.
                        viewPager.setCurrentItem(index);
                    }
                });

                scalePagerTitleView.setInnerPagerTitleView(titleView);
                return scalePagerTitleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtils.dp2px(context, 4));
                indicator.setLineWidth(DensityUtils.dp2px(context, 6));
                indicator.setRoundRadius(DensityUtils.dp2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // The line is given a transparent color, so the indicator is drawn but not seen.
                indicator.setColors(Color.TRANSPARENT);
                return indicator;
            }
        });
        tabIndicator.setNavigator(navigator);

        MagicIndicatorHelper.bind(tabIndicator, viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TrackBjHomeTabVisit track = new TrackBjHomeTabVisit();
                // The tab is reported by its zero-based position; for example, the single
                // recommended tab is "0".
                track.tab = String.valueOf(position);
                TrackerReporter.report(track);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires on show and hide transactions, not on pause and resume. When
        // shown, a HallTab visit is reported and the topic fragment resumes; when hidden, it
        // pauses.
        if (!hidden) {
            TrackBjDiscoveryVisit track = new TrackBjDiscoveryVisit();
            track.tab_key = "HallTab";
            TrackerReporter.report(track);

            if (topicFragment != null) {
                topicFragment.setPaused(false);
            }
        } else {
            if (topicFragment != null) {
                topicFragment.setPaused(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Any current voice playback is stopped whenever the fragment stops.
        QueenAudioViewManager.getInstance().stopCurVoice(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(DiscoveryMainFragment.this);
        subscriptions.clear();
    }

    @Override
    public void onClick(View v) {
        // When ClickUtils rejects the click, it is dropped and nothing is tracked.
        if (!ClickUtils.isCommonClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.discovery_ava) {
            // Opens the signed-in user's own profile, then reports the click with from "0".
            ProfileNavigator.startProfileActivity(getContext(), QueenUserManager.ins().getUid(), 0, 0);
            TrackBjPersonalClick trackBjPersonalClick = new TrackBjPersonalClick();
            trackBjPersonalClick.from = String.valueOf(0);
            TrackerReporter.report(trackBjPersonalClick);
        }
    }

    /**
     * Delivered on the main thread because it updates the avatar view; the user-info check matches
     * the one in onViewCreated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProfileUpdateEvent event) {
        if (QueenUserManager.getInstance().getUserInfo() != null) {
            ImageLoadUtil.loadThumbnail(QueenUserManager.getInstance().getUserInfo().portrait, avatarView, 0);
        }
    }

    /**
     * Returns whether the topic fragment's create hint is shown, or false when there is no
     * fragment; scrollToTop hides that same hint.
     */
    public boolean canScrollBack() {
        if (topicFragment != null) {
            return topicFragment.isCreateHintShown();
        }
        return false;
    }

    public void scrollToTop() {
        if (topicFragment != null) {
            topicFragment.hideCreateHint();
        }
    }

    /**
     * Serves pages from the shared fragments and titles lists by position. The tags its base class
     * gives created fragments are what initTabs relies on when restoring.
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {

        ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
