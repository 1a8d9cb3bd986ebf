/*
 * Shows a topic activity header inside a NestedScrollView: an image, the topic label, a question
 * view and one description row per entry in the bound config. On each scroll change it stores the
 * offset in scrollY. If a listener is set, it then reports state 2 once the offset passes the
 * question view's Y position, and 3 otherwise. The same cached Y positions back isTitleScrolledOut
 * and isQuestionScrolledOut, which add an outside moving distance to scrollY. bindData must run
 * before question clicks report anything.
 */
package com.ralmevia.queen.topic.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.statusbar.StatusBarUtils;
import com.ralmevia.queen.topic.entity.hot.TopicHotConfigEntity;
import com.ralmevia.queen.topic.entity.hot.TopicHotListEntity;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.queen.util.DensityUtils;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.ralmevia.track.codegen.TrackBjTopicCreateClick;

public class TopicActiveTitleView extends FrameLayout implements View.OnClickListener {
    private SimpleDraweeView titleImage;
    private TextView topicTitle, questionView;
    private LinearLayout desContainer;
    private TopicHotListEntity topicEntity;
    private OnTitleScrollListener titleScrollListener;
    /**
     * Y positions of the title and question views, read lazily from getY(). A value of 0 means not
     * read yet, so a view that really sits at 0 is read again on every call.
     */
    private int topicTitleY = 0, questionY = 0;
    /**
     * Last vertical offset of the inner scroll view, written by its scroll listener. It is public
     * so other code can read it.
     */
    public int scrollY;

    public void setOnTitleScrollListener(OnTitleScrollListener scrollListener) {
        this.titleScrollListener = scrollListener;
    }

    public TopicActiveTitleView(@NonNull Context context) {
        this(context, null);
    }

    public TopicActiveTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicActiveTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.topic_active_title_layout,
                this);
        titleImage = (SimpleDraweeView) view.findViewById(R.id.title_img);
        topicTitle = (TextView) view.findViewById(R.id.title_topic_title);
        questionView = (TextView) view.findViewById(R.id.title_question);
        desContainer = (LinearLayout) view.findViewById(R.id.des_container);
        questionView.setOnClickListener(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)titleImage.getLayoutParams();
        // Pushes the image down by 44dp plus the status bar height. dp2px converts the 44dp for
        // the screen density.
        layoutParams.topMargin = DensityUtils.dp2px(getContext(), 44f) + StatusBarUtils.getStatusBarHeight(getContext());
        titleImage.setLayoutParams(layoutParams);
        NestedScrollView scrollView = (NestedScrollView) view.findViewById(R.id.title_scroll);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Saved before the listener check, so the scrolled-out methods see the current
                // offset even when no listener is set.
                TopicActiveTitleView.this.scrollY = scrollY;
                if(titleScrollListener != null) {
                    if(isAboveQuestion(scrollY)) {
                        titleScrollListener.onScrollStateChanged(2);
                    } else {
                        titleScrollListener.onScrollStateChanged(3);
                    }
                }
            }
        });
    }

    /**
     * A null entity leaves the previous content in place. desContainer is cleared before rows are
     * added, so each call shows only the current description rows.
     */
    public void bindData(TopicHotListEntity entity) {
        if(entity == null) return;
        topicEntity = entity;
        TopicHotConfigEntity configEntity = entity.activity_config;
        ImageLoadUtil.loadOriginalPicDefault(configEntity.image, titleImage);
        desContainer.removeAllViews();
        // The null check sits in the loop condition, so a missing description list just adds no
        // rows.
        for(int i = 0; configEntity.activity_des != null && i < configEntity.activity_des.size(); i ++) {
            TopicActiveDesView desView = new TopicActiveDesView(getContext());
            desView.bindData(configEntity.activity_des.get(i));
            desContainer.addView(desView);
        }
        topicTitle.setText(configEntity.topic_label);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.title_question) {
            // Clicks before any successful bindData report nothing. After that, each click sends a
            // create-click event with from set to "2".
            if(topicEntity != null) {
                TrackBjTopicCreateClick event = new TrackBjTopicCreateClick();
                event.from = String.valueOf(2);
                TrackerReporter.report(event);
            }
        }
    }

    /**
     * True once scrollY plus an outside movingDistance passes the title's Y. For example, a title
     * at 300 with scrollY 200 and movingDistance 150 gives 350 > 300. The first nonzero Y that is
     * read is kept for later calls.
     */
    public boolean isTitleScrolledOut(int movingDistance) {
        int titlePos = this.topicTitleY;
        if(this.topicTitleY == 0) {
            this.topicTitleY = (int)topicTitle.getY();
            titlePos = this.topicTitleY;
        }

        return movingDistance + scrollY > titlePos;
    }

    /**
     * Same test as isTitleScrolledOut, made against the question view's cached Y.
     */
    public boolean isQuestionScrolledOut(int movingDistance) {
        int questionPos = this.questionY;
        if(this.questionY == 0) {
            this.questionY = (int)questionView.getY();
            questionPos = this.questionY;
        }

        return movingDistance + scrollY > questionPos;
    }

    //根据滚动的位置,判断是否已滚过topicTitle
    private boolean isAboveTopicTitle(int scrollY) {
        if(topicTitleY == 0) {
            topicTitleY = (int)topicTitle.getY();
        }

        return scrollY > topicTitleY;
    }

    //根据滚动的位置,判断是否已滚过question
    private boolean isAboveQuestion(int scrollY) {
        if(questionY == 0) {
            questionY = (int)questionView.getY();
        }

        return scrollY > questionY;
    }

    /**
     * Receives 2 when the scroll offset is past the question view and 3 otherwise, on every scroll
     * change.
     */
    public interface OnTitleScrollListener {
        public void onScrollStateChanged(int state);
    }
}
