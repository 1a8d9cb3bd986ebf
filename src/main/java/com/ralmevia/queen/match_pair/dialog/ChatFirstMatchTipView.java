/*
 * Inflates the first-pair intro layout into itself and keeps handles to its ring, title and text.
 * bindIntro fills the texts from the pair result and the current user's gender, and
 * setProgressData fills the ring. Tapping the know button passes the ring view, not this view, to
 * the dismiss listener.
 */
package com.ralmevia.queen.match_pair.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.R;
import com.ralmevia.queen.match_pair.entity.MatchPairInfoResult;
import com.ralmevia.queen.match_pair.entity.PairDetailEntity;
import com.ralmevia.queen.match_pair.view.ChatPairProgressView;
import com.quavatro.ingkee.base.utils.ResourceUtil;

/**
 * Intro shown on the first pair: what the pair's countdown means for this user; "know" dismisses
 * it, handing its ring to the listener.
 */
public class ChatFirstMatchTipView extends FrameLayout {

    public interface OnFirstTipDismissListener {
        void onDismiss(View v);
    }

    private ChatPairProgressView progressView;
    private TextView titleText;
    private TextView contentText;
    private OnFirstTipDismissListener listener;

    public ChatFirstMatchTipView(Context context) {
        this(context, null);
    }

    public ChatFirstMatchTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_first_match_tip_layout, this, true);
        progressView = (ChatPairProgressView) findViewById(R.id.first_tip_progress);
        titleText = (TextView) findViewById(R.id.first_tip_title);
        contentText = (TextView) findViewById(R.id.first_tip_content);
        findViewById(R.id.first_tip_know).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after construction; with
                // none set the tap does nothing.
                if (listener != null) {
                    listener.onDismiss(progressView);
                }
            }
        });
    }

    /**
     * result, result.matcher and self must be non-null; the non-male branch shows the matcher's
     * own title.
     */
    public void bindIntro(MatchPairInfoResult result, UserInfoEntity self) {
        PairDetailEntity matcher = result.matcher;
        // countdown is split into whole hours, and anything under one hour is shown as one hour:
        // 1800 gives 1小时, and 7300 gives 7300 / 3600 = 2, so 2小时.
        String hours = (matcher.countdown - 3600 < 0) ? "1小时" : (matcher.countdown / 3600 + "小时");
        // gender 1: male, who waits for the other side to speak first
        if (self.gender == UserInfoEntity.MALE) {
            titleText.setText(ResourceUtil.getString(R.string.pair_female_first));
            contentText.setText(String.format(ResourceUtil.getString(R.string.pair_female_first_content), hours));
        } else {
            titleText.setText(matcher.title);
            contentText.setText(String.format(ResourceUtil.getString(R.string.pair_remain_time), hours));
        }
    }

    /**
     * Forwards to the ring, which keeps its old picture and arc when the entity is null.
     */
    public void setProgressData(PairDetailEntity entity) {
        progressView.bindData(entity);
    }

    public void setOnFirstTipDismissListener(OnFirstTipDismissListener listener) {
        this.listener = listener;
    }
}
