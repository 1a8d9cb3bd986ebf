/*
 * Forwards each JSON message from the UaManager stream to the push dispatcher as a pass-through
 * string, through one lazily created instance that holds the single subscription.
 */
package com.ralmevia.queen.push2;

import com.ralmevia.common.connection.userconnection.UaManager;
import com.ralmevia.queen.push.handler.PushMessageDispatcher;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class UaMessageHandler {
    private static volatile UaMessageHandler instance;

    /**
     * Uses double-checked locking; the volatile field makes the built instance visible to threads
     * that skip the lock.
     */
    public static UaMessageHandler getInstance() {
        if (instance == null) {
            synchronized (UaMessageHandler.class) {
                if (instance == null) {
                    instance = new UaMessageHandler();
                }
            }
        }
        return instance;
    }

    private Subscription mSubscription;

    /**
     * Unsubscribes any earlier subscription first, so repeated calls leave one active subscription
     * and each message is forwarded once.
     */
    public void subscribe2() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = UaManager.observeUaMessage().subscribe(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject json) {
                handle(json);
            }

            private void handle(JSONObject json) {
                // Catching here keeps an exception from reaching the Rx subscriber, where it would
                // end the subscription and stop later messages.
                try {
                    forwardToPush(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 转发UA消息给Push
    private void forwardToPush(JSONObject json) {
        if (json == null) {
            return;
        }
        PushMessageDispatcher.dispatchPassThrough(json.toString(), "5");
    }
}
