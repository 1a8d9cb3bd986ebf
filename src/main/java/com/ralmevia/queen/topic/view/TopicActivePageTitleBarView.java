/*
 * Draws the page's title bar: a background view spanning the status bar plus a 44dp bar, content
 * pushed below the status bar, a page_back view that finishes the hosting Activity, and two rows,
 * the active label and the issue row, that slide vertically. bind sets the label text, the
 * thumbnail, the nav bar colour and an issue click that reports a tracking event. Each show or
 * hide method skips when its row is already in the target visibility or the same animation is
 * running, keeps its ValueAnimator in a field, and pairs the slide with an alpha fade.
 * onDetachedFromWindow cancels those stored animators.
 */
package com.ralmevia.queen.topic.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.statusbar.StatusBarUtils;
import com.ralmevia.queen.topic.entity.hot.TopicHotListEntity;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.queen.util.DensityUtils;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.ralmevia.track.codegen.TrackBjTopicCreateClick;

public class TopicActivePageTitleBarView extends RelativeLayout {
    /**
     * Slide animators are kept in fields so a repeated call can see one is running and
     * onDetachedFromWindow can cancel it.
     */
    ValueAnimator hideTitleAnimator;
    private ValueAnimator showIssueAnimator;
    private ValueAnimator hideIssueAnimator;
    private SimpleDraweeView activeThumb;

    private TextView topicLabel;
    private TextView issueText;
    private View activeLabelContainer;
    private View issueContainer;

    /**
     * 44dp in pixels; the rows slide between a Y of barHeight and their resting Y of 0.
     */
    private float barHeight;
    private ValueAnimator showTitleAnimator;
    private View titleBarBg;
    /**
     * Colour of the background view, grey until bind supplies nav_bar_bg_color.
     */
    private int navBarColor = 0xFF888888;

    public TopicActivePageTitleBarView(@NonNull Context context) {
        this(context, null);
    }

    public TopicActivePageTitleBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicActivePageTitleBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        barHeight = DensityUtils.dp2px(getContext(), 44);

        LayoutInflater.from(getContext()).inflate(R.layout.topic_active_page_title_bar_layout, this);
        titleBarBg = findViewById(R.id.title_bar_color_bg);

        View content = findViewById(R.id.content_root);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) content.getLayoutParams();
        // Content starts below the status bar, while the background covers both the status bar and
        // the 44dp bar; e.g. 72 + 132 = 204 px.
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(getContext());
        content.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams bgLayoutParams = (FrameLayout.LayoutParams) titleBarBg.getLayoutParams();
        bgLayoutParams.height = (int) (StatusBarUtils.getStatusBarHeight(getContext()) + barHeight);
        titleBarBg.setLayoutParams(bgLayoutParams);

        activeThumb = (SimpleDraweeView) findViewById(R.id.active_thu);
        topicLabel = (TextView) findViewById(R.id.topic_label);
        issueText = (TextView) findViewById(R.id.issue);
        activeLabelContainer = findViewById(R.id.active_label_container);
        issueContainer = findViewById(R.id.issue_container);
        // Assumes the view's context is an Activity; any other context throws ClassCastException
        // on click.
        findViewById(R.id.page_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)getContext()).finish();
            }
        });
        // The background starts fully transparent; setColor fades it in and out.
        titleBarBg.setAlpha(0);
    }

    public void bind(TopicHotListEntity entity) {
        if (entity == null || entity.activity_config == null) {
            return;
        }
        topicLabel.setText(entity.activity_config.topic_label);
        ImageLoadUtil.loadOriginalPicDefault(entity.activity_config.image, activeThumb);

        // The issue click only reports a create-click event with from "4".
        issueText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackBjTopicCreateClick trackBjTopicCreateClick = new TrackBjTopicCreateClick();
                trackBjTopicCreateClick.from = String.valueOf(4);
                TrackerReporter.report(trackBjTopicCreateClick);
            }
        });
        if (!TextUtils.isEmpty(entity.activity_config.nav_bar_bg_color)) {
            navBarColor = Color.parseColor(entity.activity_config.nav_bar_bg_color);
        }

        // The colour is applied now but stays invisible until setColor raises the background's
        // alpha.
        titleBarBg.setBackgroundColor(navBarColor);
    }

    public void showActiveLabel() {
        // Cancelling a running hide fires its cancel callback, which sets the label INVISIBLE, so
        // the check below lets the show go ahead.
        if (hideTitleAnimator != null && hideTitleAnimator.isStarted()) {
            hideTitleAnimator.cancel();
        }
        if (activeLabelContainer.getVisibility() == VISIBLE || (showTitleAnimator != null && showTitleAnimator.isStarted())) {
            return;
        }
        setColor(navBarColor);
        // Slides the label up from one bar height to Y 0, making it VISIBLE when the slide starts,
        // while the background and the issue row fade in.
        showTitleAnimator = ValueAnimator.ofFloat(barHeight, 0);
        showTitleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                activeLabelContainer.setY((float)animation.getAnimatedValue());
            }
        });
        showTitleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                activeLabelContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        showTitleAnimator.start();
        ObjectAnimator hide = ObjectAnimator.ofFloat(issueContainer, ALPHA, 0, 1);
        hide.setInterpolator(new DecelerateInterpolator());
        hide.start();
    }

    public void hideActiveLabel() {
        // Skips if the label is already INVISIBLE or a hide is running; a running show is not
        // cancelled here.
        if (activeLabelContainer.getVisibility() == INVISIBLE || (hideTitleAnimator != null && hideTitleAnimator.isStarted())) {
            return;
        }
        setColor(Color.TRANSPARENT);
        // Slides the label down by one bar height and leaves it INVISIBLE on end or cancel, while
        // the background and the issue row fade out.
        hideTitleAnimator = ValueAnimator.ofFloat(0, barHeight);
        hideTitleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                activeLabelContainer.setY((float)animation.getAnimatedValue());
            }
        });
        hideTitleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                activeLabelContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                activeLabelContainer.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                activeLabelContainer.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideTitleAnimator.start();

        ObjectAnimator show = ObjectAnimator.ofFloat(issueContainer, ALPHA, 1, 0);
        show.setInterpolator(new AccelerateInterpolator());
        show.start();
    }

    public void showIssue() {
        // Same guard and slide as showActiveLabel, but for the issue row and without touching the
        // background.
        if (issueContainer.getVisibility() == VISIBLE || (showIssueAnimator != null && showIssueAnimator.isStarted())) {
            return;
        }
        showIssueAnimator = ValueAnimator.ofFloat(barHeight, 0);
        showIssueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                issueContainer.setY((float)animation.getAnimatedValue());
            }
        });
        showIssueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                issueContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        showIssueAnimator.start();

        ObjectAnimator hide = ObjectAnimator.ofFloat(issueContainer, ALPHA, 0, 1);
        hide.setInterpolator(new DecelerateInterpolator());
        hide.start();

    }

    public void hideIssue() {
        if (issueContainer.getVisibility() == INVISIBLE || (hideIssueAnimator != null && hideIssueAnimator.isStarted())) {
            return;
        }
        // Slides the issue row down by one bar height, fades it out, and leaves it INVISIBLE on
        // end or cancel.
        hideIssueAnimator = ValueAnimator.ofFloat(0, barHeight);
        hideIssueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                issueContainer.setY((float)animation.getAnimatedValue());
            }
        });
        hideIssueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                issueContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                issueContainer.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                issueContainer.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideIssueAnimator.start();

        ObjectAnimator hide = ObjectAnimator.ofFloat(issueContainer, ALPHA, 1, 0);
        hide.setInterpolator(new AccelerateInterpolator());
        hide.start();
    }

    /**
     * Checks only whether color is TRANSPARENT: that fades the background from 1 to 0, and any
     * other value fades it from 0 to 1, while the actual colour comes from bind. Each fade starts
     * from a full endpoint, not the current alpha.
     */
    private void setColor(int color) {
        ObjectAnimator bgAnimator = null;
        if (color == Color.TRANSPARENT) {
            bgAnimator = ObjectAnimator.ofFloat(titleBarBg, ALPHA, 1, 0);
        } else {

            bgAnimator = ObjectAnimator.ofFloat(titleBarBg, ALPHA, 0, 1);
        }
        bgAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the stored slide animators stops them updating a detached view; the hide
        // animators' cancel callbacks leave their rows INVISIBLE.
        super.onDetachedFromWindow();
        if (hideIssueAnimator != null) {
            hideIssueAnimator.cancel();
        }
        if (showTitleAnimator != null) {
            showTitleAnimator.cancel();
        }
        if (hideTitleAnimator != null) {
            hideTitleAnimator.cancel();
        }
        if (showIssueAnimator != null) {
            showIssueAnimator.cancel();
        }
    }
}
