/*
 * Lays a 50dp circular portrait centered over a 60dp ArcProgress, leaving a 5dp ring on each side.
 * bindData sets the arc's maximum to the pair's total and its progress to the remaining countdown,
 * and loads the matched user's portrait. When clicks are enabled, a tap opens that user's profile.
 * If tracking is on and the pair is unread, the tap first marks it read locally and on the server.
 */
package com.ralmevia.queen.match_pair.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.fresco.FrescoLoader;
import com.ralmevia.queen.base.widget.ArcProgress;
import com.ralmevia.queen.match_pair.MatchPairNetManager;
import com.ralmevia.queen.match_pair.entity.PairDetailEntity;
import com.ralmevia.queen.profile.ProfileNavigator;
import com.ralmevia.queen.util.DensityUtils;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

/**
 * A pair's portrait inside a ring showing the time left (countdown out of total).
 */
public class ChatPairProgressView extends FrameLayout implements View.OnClickListener {

    private ArcProgress mProgress;
    private SimpleDraweeView mPortrait;
    private PairDetailEntity mPairDetail;
    private boolean mNeedClick;
    private boolean mNeedPostTrack;

    public ChatPairProgressView(Context context) {
        this(context, null);
    }

    public ChatPairProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = DensityUtils.dp2px(context, 60f);
        int portraitSize = DensityUtils.dp2px(context, 50f);
        mProgress = new ArcProgress(context);
        addView(mProgress, new LayoutParams(size, size, Gravity.CENTER));
        mPortrait = new SimpleDraweeView(context);
        mPortrait.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        addView(mPortrait, new LayoutParams(portraitSize, portraitSize, Gravity.CENTER));
    }

    public void setNeedClick(boolean needClick) {
        mNeedClick = needClick;
        // The listener is attached only while clicks are wanted, and onClick also rechecks
        // mNeedClick.
        setOnClickListener(needClick ? this : null);
    }

    public void setNeedPostTrack(boolean needPostTrack) {
        mNeedPostTrack = needPostTrack;
    }

    public void bindData(PairDetailEntity entity) {
        mPairDetail = entity;
        // The entity is stored before the null check, so after a null bind taps are ignored while
        // the ring and portrait keep what they showed.
        if (entity == null) {
            return;
        }
        mProgress.setMax(entity.total);
        // A negative countdown is clamped to zero: a total of 86400 with a countdown of -30 sets
        // progress 0 of 86400.
        mProgress.setProgress(Math.max(0, entity.countdown));
        if (entity.match_user != null) {
            FrescoLoader.loadImage(mPortrait, entity.match_user.portrait, ImageRequest.CacheChoice.SMALL);
        }
    }

    @Override
    public void onClick(View v) {
        if (!mNeedClick || mPairDetail == null || mPairDetail.match_user == null) {
            return;
        }
        int uid = mPairDetail.match_user.uid;
        if (mNeedPostTrack && mPairDetail.isUnread()) {
            // unread is cleared before the request is sent, so a second tap does not post the read
            // again.
            mPairDetail.unread = 0;
            MatchPairNetManager.postMatchRead(uid).subscribe(new DefaultSubscriber<RspQueenDefault<BaseEntity>>("postMatchRead"));
        }
        ProfileNavigator.startProfileActivity(getContext(), uid, 0, 0);
    }
}
