/*
 * Shows an in-app banner at the top of an activity when a topic reply arrives. bind stores the
 * activity, observes its lifecycle and registers with JsonEventDispatcher. The inherited onEvent
 * turns a topic_reply event into replyTopicPush, which loads the peer's user info and passes an
 * AppInnerEntity with type 4 to showInnerNotify. At most one popup is shown at a time, and a
 * scheduled task dismisses it after five seconds. The activity's ON_DESTROY calls release, which
 * drops the activity, clears subscriptions and unregisters from the dispatcher.
 */
package com.ralmevia.queen.match_pair;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.dialog.CommonPopupWindow;
import com.ralmevia.queen.event.JsonEventDispatcher;
import com.ralmevia.queen.match_pair.entity.AppInnerEntity;
import com.ralmevia.queen.match_pair.view.AppInnerNotifyView;
import com.ralmevia.queen.profile.Entity.UserEntity;
import com.ralmevia.queen.profile.ProfileNetmanager;
import com.ralmevia.queen.topic.entity.TopicPushEntity;
import com.quavatro.ingkee.base.utils.json.JsonUtils;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class AppInNotifyManager extends MatchObserver implements LifecycleObserver {
    /**
     * Set only by bind; while false, replyTopicPush ignores every push.
     */
    private boolean enabled;
    private AppCompatActivity activity;
    private CommonPopupWindow popupWindow;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    public AppInNotifyManager() {
    }

    public void bind(AppCompatActivity activity, boolean enabled) {
        this.activity = activity;
        this.activity.getLifecycle().addObserver(this);
        this.enabled = enabled;
        JsonEventDispatcher.getInstance().register(this);
    }

    /**
     * Swaps the target activity without registering a lifecycle observer on it.
     */
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void showInnerNotify(@NonNull AppInnerEntity data, int type, @Nullable AppInnerNotifyView.Listener listener) {
        if (activity == null) {
            return;
        }
        View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        AppInnerNotifyView notifyView = new AppInnerNotifyView(activity);
        notifyView.setListener(listener);
        notifyView.setData(data, type);
        // A notification arriving while one is showing is dropped, not queued, and the view built
        // above is then discarded.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        popupWindow = new CommonPopupWindow.Builder(activity)
                .setContentView(notifyView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setBackgroundAlpha(1.0f)
                .setFocusable(true).build();
        popupWindow.showAtLocation(content, Gravity.TOP, 0, 0);
        // The task reads popupWindow and activity when it fires five seconds later. It therefore
        // acts on whichever popup is current then, and does nothing once release has cleared the
        // activity.
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                if (popupWindow == null || !popupWindow.isShowing() || activity == null) {
                    return;
                }
                try {
                    popupWindow.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                popupWindow = null;
            }
        }, 5, TimeUnit.SECONDS);
    }


    /**
     * Pause and resume handlers are empty.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        release();
    }

    public void clearActivity() {
        activity = null;
    }

    /**
     * Clearing the activity first makes later showInnerNotify calls and pending dismiss tasks
     * return early.
     */
    public void release() {
        clearActivity();
        subscriptions.clear();
        JsonEventDispatcher.getInstance().unregister(this);
    }


    @Override
    public void replyTopicPush(TopicPushEntity topic) {
        if (topic == null || !enabled) {
            return;
        }

        AppLogger.info(true, "replyTopicPush " + JsonUtils.toJson(topic));

        // No scheduler is set in this chain, so showInnerNotify runs on whichever thread the
        // getUserInfo Observable emits on.
        ProfileNetmanager.getUserInfo((topic.peer_id))
                .doOnNext(new Action1<RspQueenDefault<UserEntity>>() {
                    @Override
                    public void call(RspQueenDefault<UserEntity> rspQueen) {
                        onResult(rspQueen);
                    }

                    public void onResult(RspQueenDefault<UserEntity> rspQueen) {
                        // The banner is shown only when the response succeeded and both the result
                        // entity and its info are non-null. The push's content replaces the
                        // entity's content.
                        if (rspQueen.isSuccess == true) {
                            if (rspQueen.getResultEntity() != null) {
                                if (rspQueen.getResultEntity().info != null) {
                                    AppInnerEntity entity = new AppInnerEntity(rspQueen.getResultEntity().info);
                                    entity.content = topic.content;
                                    showInnerNotify(entity, 4, null);
                                }
                            }
                        }
                    }
                }).subscribe(new DefaultSubscriber<RspQueenDefault<UserEntity>>("replyTopicPush"));
    }
}
