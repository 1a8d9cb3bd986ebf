/*
 * Lays out eight pair slots whose horizontal gaps are computed from the screen width, fills them
 * from a pair list result, and lets a tap on the header collapse or expand the slot area.
 * initViews inflates the layout once and fixes the margins. showPairList is reached through the
 * presenter that setPresenter links back to this view, and it rebuilds every slot's content on
 * each call. toggleExpand animates the content height and the arrow rotation together, sharing the
 * expanded flag and the remembered full height across calls.
 */
package com.ralmevia.queen.match_pair.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.ingkee.base.utils.AppUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.ChatContactContract;
import com.ralmevia.queen.match_pair.entity.MatchPairListResult;
import com.ralmevia.queen.match_pair.entity.PairDetailEntity;
import com.quavatro.ingkee.base.utils.ResourceUtil;

public class ChatMinePairView extends FrameLayout implements ChatContactContract.IMinePairView {

    private static final String TAG = ChatMinePairView.class.getSimpleName();
    /**
     * Fixed slots bound in initViews to pair_00 through pair_07; index 7 is the last slot and may
     * hold an overflow summary instead of a single pair.
     */
    private FrameLayout[] pairViews = new FrameLayout[8];

    private View arrowView;
    private View contentContainer;
    private TextView pairNumText;
    private ChatContactContract.IContactPresenter presenter;
    private LinearLayout oneLineContainer;

    private boolean expanded = false;
    /**
     * Largest content height seen so far, so a toggle that starts while collapsed or mid-animation
     * still animates to the full height rather than to the current, smaller one.
     */
    private int expandedHeight;

    private ValueAnimator heightAnimator;
    private ObjectAnimator rotateAnimator;

    public ChatMinePairView(@NonNull Context context) {
        this(context, null);
    }

    public ChatMinePairView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatMinePairView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.chat_mine_pair_layout, this, true);

        View vTopContainer = view.findViewById(R.id.pair_top_container);

        pairNumText = (TextView) view.findViewById(R.id.pair_num);
        contentContainer = view.findViewById(R.id.content_container);
        arrowView = view.findViewById(R.id.arrow);
        oneLineContainer = (LinearLayout) view.findViewById(R.id.one_line_container);

        pairViews[0] = (FrameLayout) view.findViewById(R.id.pair_00);
        pairViews[1] = (FrameLayout) view.findViewById(R.id.pair_01);
        pairViews[2] = (FrameLayout) view.findViewById(R.id.pair_02);
        pairViews[3] = (FrameLayout) view.findViewById(R.id.pair_03);
        pairViews[4] = (FrameLayout) view.findViewById(R.id.pair_04);

        pairViews[5] = (FrameLayout) view.findViewById(R.id.pair_05);
        pairViews[6] = (FrameLayout) view.findViewById(R.id.pair_06);
        pairViews[7] = (FrameLayout) view.findViewById(R.id.pair_07);

        int width = AppUtils.getScreenInfo().getWidth();

        float rate = 0.2f;
        // Reserves four slots of 20% of the screen width each and splits the remainder into five
        // equal gaps, two outer and three between; on a 1080 px screen 4 * 216 = 864, so space =
        // (1080 - 864) / 5 = 43 after truncation.
        int space = (int) ((width - width * rate * 4) / 5);

        View container = view.findViewById(R.id.pairs_container);
        FrameLayout.LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
        layoutParams.leftMargin = space;
        layoutParams.rightMargin = space;
        container.setLayoutParams(layoutParams);

        // Slots 0-2 and 4-6 get the gap on their right, while slots 3 and 7 get none because the
        // container's right margin already supplies it, which matches four slots per row.
        LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) pairViews[0].getLayoutParams();
        params0.rightMargin = space;
        pairViews[0].setLayoutParams(params0);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) pairViews[1].getLayoutParams();
        params1.rightMargin = space;
        pairViews[1].setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) pairViews[2].getLayoutParams();
        params2.rightMargin = space;
        pairViews[2].setLayoutParams(params2);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) pairViews[4].getLayoutParams();
        params4.rightMargin = space;
        pairViews[4].setLayoutParams(params4);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) pairViews[5].getLayoutParams();
        params5.rightMargin = space;
        pairViews[5].setLayoutParams(params5);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) pairViews[6].getLayoutParams();
        params6.rightMargin = space;
        pairViews[6].setLayoutParams(params6);

        vTopContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 触发展开或者折叠
                toggleExpand();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void showPairList(MatchPairListResult pairListResult) {
        requestLayout();

        // A result that reports no match hides the whole view, while a null result falls through
        // and shows the empty state instead.
        if (pairListResult != null && !pairListResult.hasMatch()) {
            setVisibility(GONE);
            return;
        }

        // Every slot is cleared first so that pairs from an earlier call do not linger when the
        // new list is shorter.
        for (int i = 0; i < pairViews.length; i++) {
            pairViews[i].removeAllViews();
        }

        // A null result or an empty list leaves all slots empty and shows the fixed title without
        // a count.
        if (pairListResult == null || pairListResult.matchers == null || pairListResult.matchers.size() == 0) {
            pairNumText.setText("我的配对");

        } else {
            // Only indices 0-6 are filled here; slot 7 is decided below, depending on whether the
            // list overflows.
            for (int i = 0; i < pairListResult.matchers.size() && i < 7; i++) {
                addPairView(pairListResult.matchers.get(i), i);
            }

            // With at most four pairs only the first row has content, so its bottom margin is
            // dropped.
            if (pairListResult.matchers.size() <= 4) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) oneLineContainer.getLayoutParams();
                params.bottomMargin = 0;
                oneLineContainer.setLayoutParams(params);
            }

            // With more than eight pairs, slot 7 shows the eighth pair together with the count of
            // pairs from it onward, for example 10 pairs give 10 - 7 = 3.
            if (pairListResult.matchers.size() > 8) {
                ChatPairMoreView moreView = new ChatPairMoreView(getContext());
                moreView.bindData(pairListResult.matchers.get(7), pairListResult.matchers.size() - 7);
                pairViews[7].removeAllViews();
                pairViews[7].addView(moreView);

            } else if (pairListResult.matchers.size() == 8) {
                addPairView(pairListResult.matchers.get(7), 7);
            }

            // The title count comes from the result's total, not from the list size, so it can
            // exceed the number of slots shown.
            String text = String.format(ResourceUtil.getString(R.string.chat_pair_num), String.valueOf(pairListResult.total));
            pairNumText.setText(text);

            requestLayout();
        }
    }

    private void addPairView(PairDetailEntity entity, int index) {
        ChatPairProgressView pairView = new ChatPairProgressView(getContext());
        pairView.setNeedClick(true);
        pairView.setNeedPostTrack(true);
        pairView.bindData(entity);

        pairViews[index].removeAllViews();
        pairViews[index].addView(pairView);
    }

    @Override
    public void setPresenter(ChatContactContract.IContactPresenter presenter) {
        // Registers back with the presenter so it can push lists to showPairList; a null presenter
        // throws here.
        this.presenter = presenter;
        this.presenter.setMinePairView(this);
    }

    private void toggleExpand() {
        // Measured before the flag flips; while collapsed the current height is 0, so the stored
        // value wins.
        expandedHeight = expandedHeight > contentContainer.getHeight() ? expandedHeight : contentContainer.getHeight();

        // Any running animation is cancelled so that two animators never write the container
        // height or the arrow rotation at once.
        if (heightAnimator != null) {
            heightAnimator.cancel();
        }

        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }

        expanded = !expanded;

        // Drives a 0-1 fraction over 200 ms. When the flag is now true, the height shrinks from
        // expandedHeight to 0; otherwise it grows from 0. For example, expandedHeight 300 at
        // fraction 0.25 gives 225 when shrinking or 75 when growing.
        heightAnimator = ValueAnimator.ofFloat(0, 1);
        heightAnimator.setDuration(200);
        heightAnimator.start();
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();

                int height;

                if (!expanded) {
                    height = (int) (expandedHeight * rate);
                } else {
                    height = (int) (expandedHeight - expandedHeight * rate);
                }

                ViewGroup.LayoutParams lp = contentContainer.getLayoutParams();
                lp.height = height;
                contentContainer.setLayoutParams(lp);
                contentContainer.requestLayout();
            }
        });

        // The arrow turns from 0 to 180 degrees when the flag becomes true and back from 180 to 0
        // when it becomes false, in step with the height animation.
        rotateAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", expanded ? 0 : 180, !expanded ? 0 : 180);
        rotateAnimator.setDuration(200);
        rotateAnimator.start();
    }
}
