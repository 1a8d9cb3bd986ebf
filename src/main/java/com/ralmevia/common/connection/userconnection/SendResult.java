/*
 * Describes the outcome of one send attempt, tagged with the message key. Every outcome goes
 * through one static subject, and each caller filters it by key. The constructor also turns the
 * raw reply protocol into response text.
 */
package com.ralmevia.common.connection.userconnection;

import com.ralmevia.common.connection.core.InkeConnMessages;
import com.ralmevia.common.connection.core.protocol.InkeProtocol;
import com.quavatro.ingkee.base.utils.ObjectUtils;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * The state of a SendTask
 */
public class SendResult {

    public static final int STATE_REJECTED = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_TIMEOUT_RETRY = 3;
    public static final int STATE_REJECT_RETRY = 4;
    public static final int STATE_DROP = 5;

    /**
     * A hot subject shared by all sends. It does not replay, so a subscriber only sees results
     * published after it subscribes.
     */
    private static final PublishSubject<SendResult> messageResultSubject = PublishSubject.create();

    public String key = "";
    public int state;
    public InkeProtocol rawMessage;
    public String response = "";

    /**
     * Returns the results for one key, with a buffer so a slow subscriber does not fail when
     * results arrive faster than it consumes them.
     */
    static Observable<SendResult> observeResult(final String key) {
        return messageResultSubject
                .asObservable()
                .filter(new Func1<SendResult, Boolean>() {
                    @Override
                    public Boolean call(SendResult sendResult) {
                        return ObjectUtils.equal(key, sendResult.key);
                    }
                })
                .onBackpressureBuffer();
    }

    static void publishSendResult(String key, int state, InkeProtocol protocol) {
        messageResultSubject.onNext(new SendResult(key, state, protocol));
    }

    public SendResult(String key, int state, InkeProtocol rawMessage) {
        this.key = key;
        this.state = state;
        this.rawMessage = rawMessage;
        // Reject and retry results pass a null protocol, so their response stays empty and only
        // acks carry parsed text.
        if (rawMessage != null) {
            response = InkeConnMessages.parseInBoundMessageInString(rawMessage);
        }
    }

    @Override
    public String toString() {
        return "SendResult{" + "key='" + key + '\'' + ", state=" + state + ", response='" + response + '\'' + '}';
    }
}
