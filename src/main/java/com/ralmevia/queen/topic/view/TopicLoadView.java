/*
 * Shows a full-area loading or hint state for topic screens: a message, an optional reload button
 * and two SVGA animation views. Each show method makes the view visible, sets the text and the
 * button, and calls playLoadingAnimation. That method runs the first animation view once per view
 * instance, then uses the second view for every later call. hide and onDetachedFromWindow act on
 * both animation views. The reload button is passed on to a HintListener.
 */
package com.ralmevia.queen.topic.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralmevia.common.util.ClickUtils;
import com.ralmevia.queen.R;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

public class TopicLoadView extends FrameLayout implements View.OnClickListener {

    private TextView loadingText;
    private Button reloadButton;
    private SVGAImageView loadingView;
    private SVGAImageView secondLoadingView;
    /**
     * Set to true only in the first animation's callback and never reset, so the first view is
     * used at most once per instance.
     */
    private boolean firstAnimationDone = false;
    private HintListener hintListener;

    /**
     * Stored by setActivty; nothing else in this class reads it.
     */
    private FragmentActivity activity;


    public TopicLoadView(@NonNull Context context) {
        super(context);
        initView();
    }

    public TopicLoadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopicLoadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.topic_loading_view, this);
        loadingText = (TextView) findViewById(R.id.loading_tv);
        reloadButton = (Button) findViewById(R.id.reload_btn);
        reloadButton.setOnClickListener(this);

        loadingView = (SVGAImageView) findViewById(R.id.loading_svga_view1);
        secondLoadingView = (SVGAImageView) findViewById(R.id.loading_svga_view2);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils.isCommonClick rejects are ignored before the id is checked.
        if (!ClickUtils.isCommonClick(v)) {
            return;
        }

        if (v.getId() == R.id.reload_btn) {
            // With no listener set, the reload button does nothing.
            if (hintListener != null) hintListener.onRetry();
        }
    }

    public void hide() {
        setVisibility(GONE);
        // 停止动画
        if (loadingView.a()) {
            loadingView.d();
        }
        if (secondLoadingView.a()) {
            secondLoadingView.d();
        }
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        playLoadingAnimation();
        reloadButton.setVisibility(GONE);
        loadingText.setText("为你寻找奇妙心灵");
    }

    public void showNetworkError() {
        setVisibility(VISIBLE);
        playLoadingAnimation();
        reloadButton.setVisibility(VISIBLE);
        loadingText.setText("网络出问题了");
    }

    public void showNetworkErrorWithRetry() {
        setVisibility(VISIBLE);
        playLoadingAnimation();
        reloadButton.setVisibility(VISIBLE);
        loadingText.setText("网络出问题了");
    }

    /**
     * Like showLoading, but with a two-line hint text.
     */
    public void showChatHint() {
        setVisibility(VISIBLE);
        reloadButton.setVisibility(GONE);
        playLoadingAnimation();
        loadingText.setText("不要贪多哦\n和已喜欢的人聊聊吧～");
    }

    private void playLoadingAnimation() {
        if (firstAnimationDone) {
            // 直接显示第二个动画
            showSecondAnimation();
        } else {
            // 播放第一个动画
            loadingView.setVisibility(VISIBLE);
            // Only the first view is shown, limited to one loop. The second view stays hidden
            // until the callback's b() switches over.
            secondLoadingView.setVisibility(GONE);

            loadingView.setLoops(1);
            loadingView.setCallback(new SVGACallback() {
                @Override
                public void a() {

                }

                @Override
                public void onStep(int i, double v) {

                }

                @Override
                public void b() {
                    // The flag is set before the switch, so every later show call skips straight
                    // to the second view.
                    firstAnimationDone = true; // 第一次播放完成
                    showSecondAnimation();     // 显示第二个动画
                }

                @Override
                public void c() {

                }
            });

            loadingView.b();
        }
    }

    // 切换到第二个动画并播放
    private void showSecondAnimation() {
        loadingView.setVisibility(GONE);
        secondLoadingView.setVisibility(VISIBLE);
        secondLoadingView.b();
    }

    public void stopSecondAnimation() {
        if (secondLoadingView != null) {
            secondLoadingView.d();
        }
    }


    /**
     * Does nothing while this view is hidden or gone, so a hidden loader is not restarted.
     */
    public void restartLoadingAnimation() {
        if (secondLoadingView != null && getVisibility() == VISIBLE) {
            playLoadingAnimation();
        }
    }

    public interface HintListener {
        void onRetry();
    }

    public void setHintListener(HintListener listener) {
        hintListener = listener;
    }

    public void setActivty(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onDetachedFromWindow() {
        // On detach, d() is called on both views without the a() check that hide uses.
        super.onDetachedFromWindow();

        // 停止动画
        if (loadingView != null) {
            loadingView.d();
        }
        if (secondLoadingView != null) {
            secondLoadingView.d();
        }
    }

}
