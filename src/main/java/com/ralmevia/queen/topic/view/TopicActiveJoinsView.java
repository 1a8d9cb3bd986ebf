/*
 * Shows a join list and a join bar inflated from its layout, binds both to one hot-list entity,
 * and reports a topic-visit tracking event built from the entity's topics. The bar and the list
 * each sit in their own container, and the remove and add methods let them be taken out and put
 * back, or replaced, one view per container.
 */
package com.ralmevia.queen.topic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralmevia.queen.R;
import com.ralmevia.queen.topic.entity.TopicRecEntity;
import com.ralmevia.queen.topic.entity.hot.TopicHotListEntity;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.track.codegen.TrackBjTopicVisit;

public class TopicActiveJoinsView extends LinearLayout {

    private static final String TAG = "TopicActiveJoinsView";

    private TopicActiveJoinListView joinList;
    private TopicActiveJoinsBar joinBar;

    private FrameLayout joinsBarContainer;
    private FrameLayout joinsContainer;

    public TopicActiveJoinsView(Context context) {
        this(context, null);
    }

    public TopicActiveJoinsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicActiveJoinsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.topic_active_joins_layout, this);
        joinBar = (TopicActiveJoinsBar) findViewById(R.id.join_bar);
        joinsBarContainer = (FrameLayout) findViewById(R.id.joins_bar_container);
        joinsContainer = (FrameLayout) findViewById(R.id.joins_container);
        joinList = (TopicActiveJoinListView) findViewById(R.id.join_list);
    }

    /**
     * Binds the list, and the bar when found, then reports one visit event even when topics is
     * null or empty; in that case all four id fields are empty strings.
     */
    public void bind(TopicHotListEntity entity) {
        if (entity == null) {
            return;
        }
        joinList.bindData(entity);
        if (joinBar != null) {
            joinBar.bindData(entity);
        }

        TrackBjTopicVisit trackBjTopicVisit = new TrackBjTopicVisit();

        String active_ids = "";
        String topic_ids = "";
        String objuids = "";
        String tokens = "";
        // Builds comma-terminated lists in topic order, skipping topics without topic_info or
        // user_info so the four lists stay aligned; e.g. topic ids 7 and 9 give "7,9,".
        for (int i = 0; entity.topics != null && i < entity.topics.size(); i++) {
            TopicRecEntity topic = entity.topics.get(i);
            if (topic.topic_info == null || topic.user_info == null) {
                continue;
            }
            active_ids += topic.topic_info.activity_id + ",";
            topic_ids += topic.topic_info.topic_id + ",";
            tokens += topic.topic_info.token + ",";
            objuids += topic.user_info.uid + ",";
        }

        // from is fixed at "2" for this view.
        trackBjTopicVisit.from = "2";
        trackBjTopicVisit.active_id = active_ids;
        trackBjTopicVisit.topic_id = topic_ids;
        trackBjTopicVisit.token = tokens;
        trackBjTopicVisit.obj_uid = objuids;

        TrackerReporter.report(trackBjTopicVisit);
    }

    /**
     * Returns the bar field whether or not it was attached; removal is tried only when the
     * container has a child, and removeView does nothing if that child is not this bar.
     */
    public TopicActiveJoinsBar removeJoinsBar() {
        if (joinsBarContainer.getChildCount() > 0) {
            joinsBarContainer.removeView(joinBar);
        }
        return joinBar;
    }

    /**
     * Adds only into an empty container, so one bar at most; the bar must not already have a
     * parent.
     */
    public void addJoinsBar(TopicActiveJoinsBar bar) {
        if (joinsBarContainer.getChildCount() == 0) {
            joinsBarContainer.addView(bar);
        }
    }

    /**
     * Always returns the list inflated from the layout, even if another list was added in its
     * place.
     */
    public TopicActiveJoinListView removeJoinList() {
        if (joinsContainer.getChildCount() > 0) {
            joinsContainer.removeView(joinList);
        }
        return joinList;
    }

    public void addJoinList(TopicActiveJoinListView joinListView) {
        if (joinsContainer.getChildCount() == 0) {
            joinsContainer.addView(joinListView);
        }
    }

}
