/*
 * Switches between the signed-in user's own avatar and an anonymous placeholder chosen by gender,
 * sliding the avatar sideways on each change. toggleAnonymous flips the flag, swaps the image,
 * notifies the listener and starts the slide. setAnonymous calls it only when the requested state
 * differs. A toggle that arrives while the previous slide is still running is ignored, so
 * setAnonymous can leave the state unchanged.
 */
package com.ralmevia.queen.topic.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.fresco.FrescoLoader;
import com.ralmevia.queen.R;
import com.ralmevia.queen.util.DensityUtils;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.quavatro.ingkee.base.utils.AppUtils;

public class AnonymousSwitchView extends FrameLayout {
    /**
     * Starts false, to match the real avatar that initView loads.
     */
    private boolean isAnonymous = false;
    private SimpleDraweeView avatarView;
    ValueAnimator animator;
    private OnAnonymousChangeListener changeListener;

    public AnonymousSwitchView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AnonymousSwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AnonymousSwitchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.anonymous_switch_view, this);
        avatarView = (SimpleDraweeView) findViewById(R.id.avatar_img);
        // Without user info, no avatar is loaded and the image stays empty.
        if (QueenUserManager.getInstance().getUserInfo() != null) {
            ImageLoadUtil.loadThumbnail(QueenUserManager.getInstance().getUserInfo().portrait, avatarView, 0);
        }

    }

    public void setAnonymous(boolean isAnonymous) {
        if (this.isAnonymous != isAnonymous) {
            toggleAnonymous();
        }
    }

    public void toggleAnonymous() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        // Slide target is 14 dp when becoming anonymous and 0 when going back. Because the
        // animation always starts at 0, going back runs from 0 to 0 and puts the avatar at rest at
        // once.
        int value = DensityUtils.dpToPx(AppUtils.getAppContext(), 14.0F);
        if (isAnonymous) {
            isAnonymous = false;
            value = 0;
            if (QueenUserManager.getInstance().getUserInfo() != null) {
                //清空tag，使每次切换匿名/非匿名状态都重新加载图片
                avatarView.setTag(null);
                ImageLoadUtil.loadThumbnail(QueenUserManager.getInstance().getUserInfo().portrait, avatarView, 0);
            }
            if (changeListener != null) {
                changeListener.onAnonymousChanged(false);
            }
        } else {
            isAnonymous = true;
            int drawable;
            // Female users get the women placeholder; any other gender value gets the men
            // placeholder.
            if (QueenUserManager.getInstance().getGender() == UserInfoEntity.FEMALE) {
                drawable = R.drawable.t_anonymous_women;
            } else {
                drawable = R.drawable.t_anonymous_man;
            }
            FrescoLoader.loadResource(avatarView, drawable);
            if (changeListener != null) {
                changeListener.onAnonymousChanged(true);
            }
        }
        animator = ObjectAnimator.ofPropertyValuesHolder(avatarView,
                PropertyValuesHolder.ofFloat("translationX", 0, value));
        // For these 100 ms, further toggles are dropped by the isRunning check.
        animator.setDuration(100);
        animator.start();
    }

    public boolean getAnonymous() {
        return isAnonymous;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a slide still in progress when the view leaves the window.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    public void setAnonymousChangeListener(OnAnonymousChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface OnAnonymousChangeListener {
        void onAnonymousChanged(boolean isAnonymous);
    }
}
