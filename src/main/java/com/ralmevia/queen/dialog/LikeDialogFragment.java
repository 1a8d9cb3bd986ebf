/*
 * Shows a mutual-like dialog for a CourtShipEntity and opens it with a three-step animation.
 * bindData fills in the matcher's portrait progress, remaining time, name, age, background line
 * and message, plus a collapsible tag list when tags exist. bindData must run before
 * playAnimations because it sets envelopeHeight, the target height the last animation step reads.
 * Greet opens a chat with the matcher and closes the dialog, refuse only closes it, and the arrow
 * row toggles the tag list between a fixed and a full height.
 */
package com.ralmevia.queen.dialog;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralmevia.fresco.FrescoLoader;
import com.ralmevia.queen.R;
import com.ralmevia.queen.TagUtils;
import com.ralmevia.queen.base.widget.FlowLayout;
import com.ralmevia.queen.base.widget.TagAdapter;
import com.ralmevia.queen.base.widget.TagFlowLayout;
import com.ralmevia.queen.chat.ChatNavigator;
import com.ralmevia.queen.entity.CourtShipEntity;
import com.ralmevia.queen.entity.TagContentEntity;
import com.ralmevia.queen.match_pair.entity.PairDetailEntity;
import com.ralmevia.queen.match_pair.view.ChatPairProgressView;
import com.ralmevia.queen.util.DensityUtils;
import com.quavatro.ingkee.base.utils.ResourceUtil;
import com.quavatro.ingkee.base.utils.log.AppLogger;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * 彼此互相喜欢对方的对话框
 */

public class LikeDialogFragment extends DialogFragment implements View.OnClickListener {

    private ImageView topTriangle;
    private ImageView bottomTriangle;

    private Button greetButton;
    private Button refuseButton;

    private ScrollView envelopeLayout;
    private ChatPairProgressView portraitProgress;
    private TextView countDownTime;
    private TextView nickName;
    private TextView userDetail;
    private TextView heSay;
    private TextView heSayTitle;

    private LinearLayout commonLikeLayout;
    private LinearLayout herSayLayout;

    private TextView closeTv;
    private TextView commonLikeTitle;
    private TagFlowLayout commonLike;
    private ImageView arrow;
    private LinearLayout closeLayout;

    /**
     * True while the tag list shows at full height; starts false and is flipped by each click on
     * closeLayout.
     */
    private boolean expanded;
    /**
     * Measured in dp and converted in the animator. Both branches store a dp value.
     */
    private int envelopeHeight;

    /**
     * Set through newInstance and read by bindData when the view is created and by the greet
     * click.
     */
    private CourtShipEntity courtShip;
    private List<TagContentEntity> tags;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public static LikeDialogFragment newInstance(CourtShipEntity courtShipEntity) {
        LikeDialogFragment likeDialogFragment = new LikeDialogFragment();
        likeDialogFragment.setCourtShip(courtShipEntity);
        return likeDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window =getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_like, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topTriangle = (ImageView) view.findViewById(R.id.top_triangle);
        bottomTriangle = (ImageView) view.findViewById(R.id.bottom_triangle);

        greetButton = (Button) view.findViewById(R.id.greet);
        greetButton.setOnClickListener(this);
        refuseButton = (Button) view.findViewById(R.id.refuse);
        refuseButton.setOnClickListener(this);

        envelopeLayout = (ScrollView) view.findViewById(R.id.envelope_layout);
        portraitProgress = (ChatPairProgressView)view.findViewById(R.id.portrait_progress);
        countDownTime = (TextView)view.findViewById(R.id.count_down_time);
        nickName = (TextView)view.findViewById(R.id.nick_name);
        userDetail = (TextView)view.findViewById(R.id.user_detail);
        heSay = (TextView)view.findViewById(R.id.he_say);
        heSayTitle = (TextView)view.findViewById(R.id.he_say_title);
        commonLikeLayout = (LinearLayout)view.findViewById(R.id.common_like_layout);
        herSayLayout = (LinearLayout) view.findViewById(R.id.her_say_layout);

        closeTv = (TextView)view.findViewById(R.id.close_tv);
        commonLikeTitle = (TextView)view.findViewById(R.id.common_like_title);
        commonLike = (TagFlowLayout)view.findViewById(R.id.common_like);
        arrow = (ImageView)view.findViewById(R.id.arrow);
        closeLayout = (LinearLayout)view.findViewById(R.id.close_layout);
        closeLayout.setOnClickListener(this);

        // Order matters: bindData fixes envelopeHeight before playAnimations starts the step that
        // reads it.
        bindData();

        playAnimations();
    }

    /**
     * Three animators run one after another, about 2 s in all. First the bottom triangle shrinks
     * from 101dp to 0 over 400 ms, then the top triangle grows from 0 to 101dp over 400 ms, then
     * the envelope grows from 0 to envelopeHeight dp over 1200 ms. Each update converts dp to
     * pixels and reassigns the layout params so the new height takes effect.
     */
    private void playAnimations() {
        AnimatorSet animatorSet = new AnimatorSet();

        ValueAnimator valueAnimator0 = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator0.setDuration(400L);
        valueAnimator0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                AppLogger.log(false, "getAnimatedValue:", value);
                // At value 0.25 the height is 0.75 * 101 = 75.75dp before conversion to pixels.
                int size = DensityUtils.dp2px(ResourceUtil.getAppContext(), (1.0f - value) * 101.0f);
                ViewGroup.LayoutParams layoutParams = bottomTriangle.getLayoutParams();
                layoutParams.height = size;
                bottomTriangle.setLayoutParams(layoutParams);
                bottomTriangle.requestLayout();
            }
        });

        ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator1.setDuration(400L);
        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                AppLogger.log(false, "getAnimatedValue:", value);
                int size = DensityUtils.dp2px(ResourceUtil.getAppContext(), value * 101.0f);
                ViewGroup.LayoutParams layoutParams = topTriangle.getLayoutParams();
                layoutParams.height = size;
                topTriangle.setLayoutParams(layoutParams);
                topTriangle.requestLayout();
            }
        });

        ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator2.setDuration(1200L);
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                AppLogger.log(false, "getAnimatedValue:", value);
                // envelopeHeight is in dp, so with 556 and value 0.5 the envelope is 278dp tall,
                // then converted to pixels.
                int size = DensityUtils.dp2px(ResourceUtil.getAppContext(), value * envelopeHeight);
                ViewGroup.LayoutParams layoutParams = envelopeLayout.getLayoutParams();
                layoutParams.height = size;
                envelopeLayout.setLayoutParams(layoutParams);
                envelopeLayout.requestLayout();
            }
        });
        animatorSet.playSequentially(valueAnimator0, valueAnimator1, valueAnimator2);
        animatorSet.start();
    }

    public void setCourtShip(CourtShipEntity courtShip) {
        this.courtShip = courtShip;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.greet:
                if (getActivity() != null) {
                    if (courtShip != null) {
                        // The chat is opened by the matcher's uid with ChatPageParam(0, 1), and
                        // the dialog closes afterwards. All of this happens only while attached to
                        // an activity, and a null courtShip closes the dialog without navigating.
                        ChatNavigator.startMessageByUid(getActivity(), courtShip.matcher.match_user.uid, new ChatNavigator.ChatPageParam(0, 1));
                    }
                    dismiss();
                }
                break;
            case R.id.refuse:
                // Any exception thrown by dismiss is printed instead of propagated.
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.close_layout:
                expanded = !expanded;
                updateExpandState();
                break;
        }
    }

    /**
     * Expanded lets the tag flow wrap all its rows and shows the close arrow and label. Collapsed
     * fixes the flow at 50dp with the open arrow and the more label, cutting off rows that do not
     * fit.
     */
    private void updateExpandState() {
        if (expanded) {
            arrow.setImageResource(R.drawable.arrow_close);
            closeTv.setText(ResourceUtil.getString(R.string.like_close));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commonLike.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            commonLike.setLayoutParams(layoutParams);
        } else {
            arrow.setImageResource(R.drawable.arrow_open);
            closeTv.setText(ResourceUtil.getString(R.string.like_more));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commonLike.getLayoutParams();
            layoutParams.height =  DensityUtils.dp2px(ResourceUtil.getAppContext(), 50.0f);
            commonLike.setLayoutParams(layoutParams);
        }
    }

    /**
     * With no tags the envelope target is a fixed 556dp and the tag block stays as the layout sets
     * it. With tags the target is the screen height in dp minus 13, so 1920 px at density 3.0
     * gives 640 - 13 = 627dp. In that case the tag block is shown and the message block gets a
     * 15dp top margin and a 31dp bottom margin.
     */
    private void bindData() {
        if (courtShip != null) {
            if (courtShip.tagboard == null || courtShip.tagboard.labels == null || courtShip.tagboard.labels.size() == 0) {
                envelopeHeight = 556;
            } else {
                envelopeHeight = (int) (DensityUtils.getScreenHeight(ResourceUtil.getAppContext()) / ResourceUtil.getAppContext().getResources().getDisplayMetrics().density) - 13;
                commonLikeLayout.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) herSayLayout.getLayoutParams();
                layoutParams.topMargin = DensityUtils.dp2px(ResourceUtil.getAppContext(), 15.0f);
                layoutParams.bottomMargin = DensityUtils.dp2px(ResourceUtil.getAppContext(), 31.0f);
                herSayLayout.setLayoutParams(layoutParams);
                herSayLayout.requestLayout();

                bindTags();
            }
            if (courtShip.matcher != null) {
                final PairDetailEntity entity = courtShip.matcher;

                // The progress view receives the entity before the countdown is clamped, so it
                // sees the raw value.
                portraitProgress.bindData(entity);
                // A negative countdown is stored back as 0 in the entity itself, so later readers
                // of this object also see 0.
                entity.countdown = (entity.countdown > 0) ? entity.countdown : 0;

                // Seconds become whole hours and leftover minutes, with remaining seconds dropped:
                // 5430 s is 90 minutes, shown as 1 hour 30 minutes.
                long totalMinutes = entity.countdown / 60;
                long hours = totalMinutes / 60;
                long minutes = totalMinutes % 60;
                countDownTime.setText("剩余" + hours + "小时" + minutes + "分钟");

                if (entity.match_user != null) {
                    nickName.setText(entity.match_user.nick + "  " + entity.match_user.age);
                    if (entity.match_user.back != null) {
                        if (entity.match_user.back.area != null) {
                            // A student area, compared ignoring case, is followed by the school,
                            // and every other area by the job; with a null area the detail line
                            // keeps its layout text.
                            if (entity.match_user.back.area.equalsIgnoreCase("学生")) {
                                userDetail.setText(entity.match_user.back.area + "，" + entity.match_user.back.school);
                            } else {
                                userDetail.setText(entity.match_user.back.area + "，" + entity.match_user.back.job);
                            }
                        }
                    }
                }
            }
            if (courtShip.courtship_info != null) {
                // The message is prefixed with the p_two_space string resource.
                heSay.setText(ResourceUtil.getString(R.string.p_two_space) + courtShip.courtship_info.content);
                heSayTitle.setText(courtShip.courtship_info.title);
            }
        }
    }

    /**
     * Converts the tagboard labels to TagContentEntity items, keeps them in tags and hands them to
     * the flow layout, with the board's title above.
     */
    private void bindTags() {
        if (courtShip != null && courtShip.tagboard != null) {
            commonLikeTitle.setText(courtShip.tagboard.title);
            tags = TagUtils.convertLabels(courtShip.tagboard.labels);
            setupTagAdapter(commonLike, tags);
        }
    }

    /**
     * Each tag view is inflated without being attached and colored from its text_color and color
     * strings via Color.parseColor, which throws on a malformed value.
     */
    private void setupTagAdapter(final TagFlowLayout flowLayout, final List<TagContentEntity> tags) {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        flowLayout.setAdapter(new TagAdapter<TagContentEntity>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, TagContentEntity tagContentEntity) {
                View view = inflater.inflate(R.layout.like_text_item, flowLayout,false);
                TextView tv = (TextView)view.findViewById(R.id.txt);
                LinearLayout layout = (LinearLayout)view.findViewById(R.id.layout);

                tv.setTextColor(Color.parseColor(tagContentEntity.text_color));
                SimpleDraweeView iconView = (SimpleDraweeView) view.findViewById(R.id.icon);
                // An empty or null icon hides the icon view; otherwise Fresco loads it using the
                // small image cache.
                if (TextUtils.isEmpty(tagContentEntity.icon)) {
                    iconView.setVisibility(View.GONE);
                } else {
                    iconView.setVisibility(View.VISIBLE);
                    FrescoLoader.loadImage(iconView, tagContentEntity.icon, ImageRequest.CacheChoice.SMALL);
                }
                tv.setText(tagContentEntity.content);
                // mutate() gives this view its own background drawable, so setting the color does
                // not change other tag views that share the inflated drawable state.
                GradientDrawable gradientDrawable = (GradientDrawable)layout.getBackground().mutate();
                gradientDrawable.setColor(Color.parseColor(tagContentEntity.color));
                return view;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }

}
