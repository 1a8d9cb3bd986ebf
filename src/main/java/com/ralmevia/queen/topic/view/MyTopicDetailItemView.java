/*
 * One list row showing a user's avatar, nickname, age, zodiac, gender badge and a formatted time.
 * setData fills everything except the time, which is set separately through setTime. Tapping the
 * avatar opens that user's profile, but only after setData has stored a user.
 */
package com.ralmevia.queen.topic.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.chatui.utils.TimeFormatter;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.R;
import com.ralmevia.queen.profile.ProfileNavigator;
import com.ralmevia.queen.util.ImageLoadUtil;

public class MyTopicDetailItemView extends FrameLayout {
    private SimpleDraweeView avatar;
    private TextView nickView;
    private LinearLayout genderLayout;
    private TextView ageView;
    private TextView zodiacView;
    private TextView timeView;
    private ImageView genderImg;
    private UserInfoEntity userInfo;
    /**
     * One formatter per row, reused by every setTime call.
     */
    private TimeFormatter formatter = new TimeFormatter();

    public MyTopicDetailItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public MyTopicDetailItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyTopicDetailItemView(@NonNull Context context, @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.topic_detail_list_item_user, this);
        avatar = (SimpleDraweeView) findViewById(R.id.avatar_img);
        nickView = (TextView) findViewById(R.id.nick_tv);
        genderLayout = (LinearLayout) findViewById(R.id.gender_layout);
        ageView = (TextView) findViewById(R.id.age_tv);
        zodiacView = (TextView) findViewById(R.id.zodiac_tv);
        timeView = (TextView) findViewById(R.id.time_tv);
        genderImg = (ImageView) findViewById(R.id.gender_img);
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setData has stored a non-null user, avatar taps do nothing.
                if (userInfo != null) {
                    ProfileNavigator.startProfileActivity(getContext(), userInfo.uid, 2, 3);
                }
            }
        });
    }

    public void setData(UserInfoEntity info) {
        if (info == null) {
            // A null argument keeps the previous user, and avatar taps keep opening that user.
            return;
        }
        userInfo = info;
        ImageLoadUtil.loadThumbnail(info.portrait, avatar, 0);
        nickView.setText(info.nick);
        // Age is shown as its plain number, so 0 displays as "0".
        ageView.setText(String.valueOf(info.age));
        zodiacView.setText(info.zodiac);
        if (info.gender == UserInfoEntity.FEMALE) {
            genderImg.setImageResource(R.drawable.topic_female_icon);
            // mutate gives this row its own copy of the background, so changing its color does not
            // recolor other views that share the drawable. The cast requires the background to be
            // a GradientDrawable.
            GradientDrawable myGrad = (GradientDrawable) genderLayout.getBackground().mutate();
            myGrad.setColor(Color.parseColor("#FBA0BF"));
            genderLayout.setBackground(myGrad);
        } else {
            genderImg.setImageResource(R.drawable.topic_male_icon);
            GradientDrawable myGrad = (GradientDrawable) genderLayout.getBackground().mutate();
            myGrad.setColor(Color.parseColor("#5584FB"));
            genderLayout.setBackground(myGrad);
        }
    }

    public void setTime(long timeStamp) {
        // Separate from setData; callers must set the time on their own.
        timeView.setText(formatter.format(timeStamp));
    }
}
