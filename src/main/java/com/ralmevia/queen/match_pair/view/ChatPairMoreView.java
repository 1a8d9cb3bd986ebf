/*
 * Stacks a progress ring and a white count label, both centered; the label is added second so it
 * draws over the ring.
 */
package com.ralmevia.queen.match_pair.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralmevia.queen.match_pair.entity.PairDetailEntity;

/**
 * Overflow tile of the pair list: a pair's portrait ring covered by the count of pairs not shown.
 */
public class ChatPairMoreView extends FrameLayout {

    private ChatPairProgressView mPairView;
    private TextView mCountText;

    public ChatPairMoreView(Context context) {
        super(context);
        mPairView = new ChatPairProgressView(context);
        addView(mPairView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mCountText = new TextView(context);
        mCountText.setTextColor(Color.WHITE);
        mCountText.setGravity(Gravity.CENTER);
        addView(mCountText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Binds the ring to one pair and prefixes the count with a plus sign, so 3 shows +3; the count
     * is not checked, so 0 shows +0.
     */
    public void bindData(PairDetailEntity entity, int count) {
        mPairView.bindData(entity);
        mCountText.setText("+" + count);
    }
}
