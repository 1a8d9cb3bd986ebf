/*
 * Shows a bottom hint in a paired chat with the pair's remaining time, placed in the male or
 * female container chosen by the first user's gender. setUsers must supply both users before
 * showPairInfo runs. showPairInfo stores the result and hides the view when the users, the result,
 * its matcher or a positive countdown is missing; otherwise it formats the countdown in hours.
 * updateVisibility later re-checks only the stored result and users.
 */
package com.ralmevia.queen.match_pair.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.ChatMessageContract;
import com.ralmevia.queen.match_pair.entity.MatchPairInfoResult;
import com.ralmevia.queen.match_pair.entity.PairDetailEntity;

public class ChatPairBottomIntroView extends LinearLayout implements ChatMessageContract.IPairIntroView {

    private UserInfoEntity firstUser;
    private UserInfoEntity secondUser;

    private MatchPairInfoResult pairInfo;

    private TextView maleRemainTime;
    private TextView femaleRemainTime;

    private View maleContainer;
    private View femaleContainer;

    private ChatMessageContract.IMessagePresenter presenter;

    public ChatPairBottomIntroView(Context context) {
        this(context, null);
    }

    public ChatPairBottomIntroView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatPairBottomIntroView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.chat_pair_bottom_intro_layout, this, true);

        femaleContainer = view.findViewById(R.id.female_container);
        maleContainer = view.findViewById(R.id.male_container);

        femaleRemainTime = (TextView) view.findViewById(R.id.female_remain_time);
        maleRemainTime = (TextView) view.findViewById(R.id.male_remain_time);
    }

    @Override
    public void setUsers(@NonNull UserInfoEntity user1, @NonNull UserInfoEntity user2) {
        firstUser = user1;
        secondUser = user2;
    }

    @Override
    public void setPresenter(ChatMessageContract.IMessagePresenter presenter) {
        this.presenter = presenter;
    }

    public void updateVisibility() {
        // Checks the same users and matcher as showPairInfo but not the countdown or category, so
        // it shows or hides based only on what was last stored.
        if (pairInfo == null || pairInfo.matcher == null || secondUser == null || firstUser == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void showPairInfo(@Nullable MatchPairInfoResult result) {
        // Stored before the checks so that a later updateVisibility sees the newest result, even a
        // null one.
        this.pairInfo = result;

        // 过期隐藏 非配对隐藏
        if (pairInfo == null || pairInfo.matcher == null || secondUser == null || firstUser == null) {
            setVisibility(GONE);
            return;
        }

        PairDetailEntity entity = pairInfo.matcher;

        // A zero or negative countdown means no time is left, so the hint is hidden.
        if (entity.countdown <= 0) {
            setVisibility(GONE);
            return;
        }

        if (entity.category == 0
                || entity.category == 3
                || entity.category == 1
                || entity.category == 2) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }

        String countDownStr;

        // Below 3600 the text is fixed at one hour; otherwise countdown / 60 / 60 truncates to
        // whole hours, for example 7300 gives 2.
        if (entity.countdown - 3600 < 0) {
            countDownStr = "1小时";
        } else {
            countDownStr = entity.countdown / 60 / 60 + "小时";
        }

        // This later check decides the final visibility, so only category 3 ends visible.
        if (entity.category == 3) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }

        // Only the container matching the first user's gender is shown and receives the text; any
        // gender other than MALE goes to the female container.
        if (firstUser.gender == UserInfoEntity.MALE) {
            femaleContainer.setVisibility(GONE);
            maleContainer.setVisibility(VISIBLE);
            maleRemainTime.setText(countDownStr);
        } else {
            femaleContainer.setVisibility(VISIBLE);
            maleContainer.setVisibility(GONE);
            femaleRemainTime.setText(countDownStr);
        }
    }
}
