/*
 * Vertical list of topics from a TopicHotListEntity, shown through TopicActiveJoinsAdapter, with a
 * hook that reports scrolling back to the top. bindData hands topics and activity config to the
 * adapter and stretches the container for short lists. JoinOnScrollListener remembers the latest
 * scroll state and calls OnScrollTopListener when the first item is fully visible during a drag or
 * fling.
 */
package com.ralmevia.queen.topic.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralmevia.queen.R;
import com.ralmevia.queen.base.statusbar.StatusBarUtils;
import com.ralmevia.queen.topic.adapter.TopicActiveJoinsAdapter;
import com.ralmevia.queen.topic.entity.hot.TopicHotListEntity;
import com.ralmevia.queen.util.DensityUtils;
import com.quavatro.ingkee.base.utils.AppUtils;

public class TopicActiveJoinListView extends FrameLayout {

    private static final String TAG = "topic_joins_list_lis";
    private RecyclerView recyclerView;
    private TopicActiveJoinsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private OnScrollTopListener scrollTopListener;
    private FrameLayout container;

    public void setOnListScrollTopListener(OnScrollTopListener scrollTopListener) {
        this.scrollTopListener = scrollTopListener;
    }

    public TopicActiveJoinListView(@NonNull Context context) {
        this(context, null);
    }

    public TopicActiveJoinListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicActiveJoinListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.topic_active_join_list_layout, this);
        container = (FrameLayout) findViewById(R.id.join_list_container);
        recyclerView = (RecyclerView) findViewById(R.id.join_topics);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TopicActiveJoinsAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new JoinOnScrollListener());
    }

    public void bindData(TopicHotListEntity listEntity) {
        if (listEntity == null) {
            return;
        }
        adapter.setData(listEntity.topics, listEntity.activity_config);
        // With null or at most two topics, the container height becomes the real display height
        // minus 44 dp, the status bar and 66 dp, and it gets a fixed background color. Example: a
        // 2340 px display at density 3 with a 72 px status bar gives 2340 - 132 - 72 - 198 = 1938
        // px.
        if (listEntity.topics == null || listEntity.topics.size() <= 2) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            // getRealSize includes system decoration areas such as the navigation bar, unlike
            // getSize.
            display.getRealSize(point);
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = point.y -
                    DensityUtils.dpToPx(AppUtils.getAppContext(), 44.0F) -
                    StatusBarUtils.getStatusBarHeight(getContext()) -
                    DensityUtils.dpToPx(AppUtils.getAppContext(), 66.0F);
            container.setLayoutParams(params);
            container.setBackgroundColor(Color.parseColor("#F7F7F7"));
        }
    }

    public class JoinOnScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Holds the latest state from onScrollStateChanged; it starts at 0, which is
         * SCROLL_STATE_IDLE.
         */
        private int scrollState;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.i(TAG, "onScrollStateChanged: " + newState);
            scrollState = newState;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Log.i(TAG, "onScrolled: " + dy);
            // onScrolled fires many times per gesture, so the listener can be called repeatedly
            // while the first item stays fully visible. Scrolls reported in the idle state never
            // call it.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                if ((scrollState == RecyclerView.SCROLL_STATE_DRAGGING
                        || scrollState == RecyclerView.SCROLL_STATE_SETTLING)
                        && scrollTopListener != null) {
                    scrollTopListener.onScrollToTop();
                }
            }
        }


    }

    public interface OnScrollTopListener {
        void onScrollToTop();
    }
}
