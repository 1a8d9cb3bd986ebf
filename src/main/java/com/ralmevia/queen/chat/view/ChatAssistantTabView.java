/*
 * Shows two buttons that each open a URL through UrlRouter. Their labels and targets start from
 * service-configured defaults and may be replaced by a tab list fetched from the server. Every
 * constructor runs initView, which inflates the layout, wires both buttons to onClick, reads the
 * default URLs and starts the request. The response is handled on the main thread and updates the
 * button text and the two URL fields that onClick reads. The request's Subscription is
 * unsubscribed when the view is detached from its window.
 */
package com.ralmevia.queen.chat.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.serviceinfo.ServiceInfoManager;
import com.ralmevia.common.util.ClickUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.route.UrlRouter;
import com.ralmevia.queen.chat.ChatNetManager;
import com.ralmevia.queen.chat.entity.ChatAssistanTabs;
import com.ralmevia.queen.chat.entity.ChatAssistantEntity;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class ChatAssistantTabView extends FrameLayout implements View.OnClickListener {
    private TextView leftButton;
    private TextView rightButton;
    private Subscription subscription;
    private String feedbackUrl;
    private String newcomerGuideUrl;

    public ChatAssistantTabView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ChatAssistantTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatAssistantTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.chat_assistant_layout, this);

        leftButton = (TextView) findViewById(R.id.left_btn);
        leftButton.setOnClickListener(this);

        rightButton = (TextView) findViewById(R.id.right_btn);
        rightButton.setOnClickListener(this);

        // These defaults stay in use if the request fails, is filtered out, or returns fewer than
        // two usable tabs.
        feedbackUrl = ServiceInfoManager.getInstance().getUrl("FEEDBACK_H5");
        newcomerGuideUrl = ServiceInfoManager.getInstance().getUrl("NEWCOMMER_GUIDE_H5");

        loadTabs();

    }

    private void loadTabs() {
        // observeOn switches to the main thread before filter and doOnNext run, so the view
        // updates below happen on the UI thread.
        subscription = ChatNetManager.INSTANCE.requestChatTabs().observeOn(AndroidSchedulers.mainThread()).filter(new Func1<RspQueenDefault<ChatAssistantEntity>, Boolean>() {
            @Override
            public Boolean call(RspQueenDefault<ChatAssistantEntity> rqd) {
                // Unsuccessful responses, and responses without an entity or a tab list, pass no
                // item downstream, so the buttons keep their current state.
                return rqd.isSuccess() && rqd.getResultEntity() != null && rqd.getResultEntity().tabs != null;
            }

        }).doOnNext(new Action1<RspQueenDefault<ChatAssistantEntity>>() {
            @Override
            public void call(RspQueenDefault<ChatAssistantEntity> rqd) {
                List<ChatAssistanTabs> tabs = rqd.getResultEntity().tabs;
                // Only indexes 0 and 1 are used, and the loop stops at the first null entry; for
                // [A, null, B] only the left button is updated.
                for (int i = 0; i < tabs.size(); i++) {
                    if (tabs.get(i) == null) {
                        break;
                    }

                    if (i == 0) {
                        leftButton.setText(tabs.get(i).title);
                        // A tab's url replaces the default even when it is null or empty, because
                        // it is assigned without a check.
                        feedbackUrl = tabs.get(i).url;
                    } else if (i == 1) {
                        rightButton.setText(tabs.get(i).title);
                        newcomerGuideUrl = tabs.get(i).url;
                    }
                }

            }
        }).subscribe(new DefaultSubscriber("requestChatTabs"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribing keeps doOnNext from touching the buttons once the view has left the
        // window.
        if (subscription != null) {
            subscription.unsubscribe();
        }

    }

    @Override
    public void onClick(View view) {
        // Clicks that ClickUtils.isCommonClick rejects are dropped before any routing.
        if (!ClickUtils.isCommonClick(view)) {
            return;
        }
        int i = view.getId();
        if (i == R.id.left_btn) {
            UrlRouter.openUrl(getContext(), feedbackUrl);

        } else if (i == R.id.right_btn) {
            UrlRouter.openUrl(getContext(), newcomerGuideUrl);

        }
    }
}
