/*
 * Builds the header card of a topic detail screen: a rounded gradient background, an optional
 * anonymous corner, a date-weather-location line, the topic text, and the author's avatar and
 * nickname. initView inflates the layout and picks one random color pair per view instance.
 * bindData fills the views from a topic and a user. The first color of that pair is reused for the
 * anonymous label so it matches the card.
 */
package com.ralmevia.queen.topic.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.R;
import com.ralmevia.queen.topic.TopicColorPalette;
import com.ralmevia.queen.topic.TopicContract;
import com.ralmevia.queen.topic.entity.TopicEntity;
import com.ralmevia.queen.util.DensityUtils;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.quavatro.ingkee.base.utils.AppUtils;

public class TopicDetailHeadView extends FrameLayout {
    private RelativeLayout container;
    private TextView infoText;
    private SimpleDraweeView avatar;
    private TextView nickText;
    private TextView contentText;
    private RelativeLayout anonymousCorner;
    private TextView anonymousTv;

    private TopicEntity topic;
    private TopicContract.TopicDetailView presenter;
    /**
     * Color pair from TopicColorPalette, picked once in initView and kept for the life of the
     * view.
     */
    private int[] gradientColors;


    public TopicDetailHeadView(@NonNull Context context) {
        super(context);
        initView();
    }

    public TopicDetailHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopicDetailHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.topic_detail_head_view, this);
        // The container id comes from the chatui module's R class, but the lookup still searches
        // this view's inflated layout.
        container = (RelativeLayout) findViewById(com.ralmevia.chatui.R.id.container);

        GradientDrawable drawable = new GradientDrawable();

        gradientColors = TopicColorPalette.randomColorPair();

        drawable.setColors(gradientColors);
        // Gives the card 10dp corners, with the two colors running from top-left to bottom-right.
        drawable.setCornerRadius(DensityUtils.dp2px(AppUtils.getContext(), 10));
        drawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        container.setBackground(drawable);

        infoText = (TextView) findViewById(R.id.info_text);
        avatar = (SimpleDraweeView) findViewById(R.id.avatar);
        nickText = (TextView) findViewById(R.id.nick_text);
        contentText = (TextView) findViewById(R.id.content_text);

        anonymousCorner = (RelativeLayout) findViewById(R.id.anonymous_corner);
        anonymousTv = (TextView) findViewById(R.id.anonymous_tv);
    }

    public void setMyTopicDetailPresenter(TopicContract.TopicDetailView presenter) {
        this.presenter = presenter;
    }

    public void bindData(@NonNull TopicEntity topic, @NonNull UserInfoEntity user) {
        // The topic is stored before the null check, so a null topic clears the field but leaves
        // every view unchanged.
        this.topic = topic;
        if (topic == null) {
            return;
        }

        // Only anonymous == 1 shows the corner; any other value hides it.
        if (topic.anonymous == 1) {
            anonymousCorner.setVisibility(VISIBLE);
            anonymousTv.setTextColor(gradientColors[0]);
        } else {
            anonymousCorner.setVisibility(GONE);
        }

        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(topic.week_day)) {
            builder.append(topic.week_day).append(" · ");
        }
        if (!TextUtils.isEmpty(topic.weather)) {
            builder.append(topic.weather).append(" · ");
        }
        if (!TextUtils.isEmpty(topic.location)) {
            builder.append(topic.location);
        }
        // Week day and weather are each followed by " · ", and trim drops the trailing space. For
        // example, "Mon" and "Sunny" with no location give "Mon · Sunny ·".
        String infoStr = builder.toString().trim();

        if (!TextUtils.isEmpty(infoStr)) {
            // Removes that dangling dot, leaving "Mon · Sunny " in the example. When the string is
            // empty, infoText keeps whatever text it already had.
            if (infoStr.substring(infoStr.length() - 1).equals("·")) {
                infoStr = infoStr.substring(0, infoStr.length() - 1);
            }
            infoText.setText(infoStr);
        }

        contentText.setText(topic.content);

        // A null user leaves the avatar and nickname from the previous bind or from the layout.
        if (user != null) {
            ImageLoadUtil.loadThumbnail(user.portrait, this.avatar, 0);
            nickText.setText(user.nick);
        }

    }
}
