/*
 * Owns the single current UserConnection and routes traffic through it. Inbound batches and push
 * texts are turned into JSONObjects and published on one message stream. send builds a per-key
 * result stream from SendResult and then hands the message either to a one-shot send or to a retry
 * loop. The retry loop shares an ack flag, one listener and one pending timer across attempts.
 * start, stop and getConn only coordinate through the lock around the connection reference.
 */
package com.ralmevia.common.connection.userconnection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.text.TextUtils;

import com.ralmevia.common.connection.core.InkeConnMessages;
import com.ralmevia.common.connection.core.SendListener;
import com.ralmevia.common.connection.core.addr.RemoteSocketAddr;
import com.ralmevia.common.connection.core.primitives.UInt16;
import com.ralmevia.common.connection.core.primitives.UInt32;
import com.ralmevia.common.connection.core.protocol.InkeProtocol;
import com.ralmevia.common.user.QueenUserManager;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.subjects.PublishSubject;

/**
 * A singleton manager.
 * You can use this manager to <ul>
 * <li>Build a connection for the user logged in with {@link QueenUserManager}.</li>
 * <li>Send/Receive messages when the connection has been established</li>
 * <li>Shutdown the connection when the users logout</li>
 * </ul>
 */
public class UaManager {

    private static final String TAG = "UaManager";

    /**
     * Hot stream of every inbound JSON object. Nothing is replayed, so observers only get messages
     * that arrive after they subscribe.
     */
    private static final PublishSubject<JSONObject> messageCenter = PublishSubject.create();

    /**
     * Guards only reads and writes of mConn; starting or shutting down the connection happens
     * outside it.
     */
    private static final Object lock = new Object();
    private static UserConnection mConn = null;

    private UaManager() {
    }

    /**
     * Splits one inbound protocol message into its JSON array and publishes each object element
     * separately. A null array and non-object elements are dropped. This is called from the
     * pipeline's single-push handler and for every successful send ack.
     */
    static void onNewMessage(InkeProtocol message) {
        final JSONArray jsonArray = InkeConnMessages.parseInBoundMessageInJsonArray(message);
        if (jsonArray != null) {
            int l = jsonArray.length();
            for (int i = 0; i < l; i++) {
                final JSONObject data = jsonArray.optJSONObject(i);
                if (data != null) {
                    messageCenter.onNext(data);
                }
            }
        }
    }

    /**
     * Handles push text holding a single JSON object. Empty text is ignored, and text that fails
     * to parse is printed and dropped.
     */
    static void onNewPushMessage(String message) {
        AppLogger.info(true, "onNewPushMessage 接收到推送消息 :%s", message);
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                messageCenter.onNext(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Observe all messages transmits over the {@link UserConnection}.
     */
    public static Observable<JSONObject> observeUaMessage() {
        return messageCenter
                .asObservable()
                .onBackpressureBuffer();
    }

    /**
     * Start communication with the remote server
     */
    public static void start() {
        // Without a logged-in user nothing happens, and any existing connection is left as it is.
        if (!QueenUserManager.getInstance().isLogin()) {
            return;
        }

        UserConnection conn = getConn();
        UInt32 uid = UInt32.of(QueenUserManager.getInstance().getUid());
        // The existing connection is reused only if it belongs to the current uid. Otherwise it is
        // shut down and replaced, so a user switch never keeps the previous user's socket.
        boolean canReconnect = conn != null && conn.uid.equals(uid);
        if (canReconnect) {
            conn.reconnect();
        } else {
            if (conn != null) {
                conn.shutdown();
            }
            conn = new UserConnection(uid);
            // The new connection is started before it is published in mConn, so getConn still
            // returns the old value while it starts.
            conn.start();
            synchronized (lock) {
                mConn = conn;
            }
        }
    }

    /**
     * Reconnect with the remote server,
     * or do nothing if the connection is alive
     */
    public static void keepConnAlive() {
        UserConnection conn = getConn();
        if (conn == null) {
            return;
        }

        if (!conn.isChannelActive()) {
            conn.reconnect();
        }
    }

    /**
     * Manually stop the connection with the remote server
     */
    public static void stop() {
        UserConnection conn = getConn();
        if (conn != null) {
            conn.shutdown();
        }
        synchronized (lock) {
            // The reference is cleared even when nothing was running, so a later start always
            // builds a fresh connection.
            mConn = null;
        }
    }

    @Nullable
    public static UserConnection getConn() {
        synchronized (lock) {
            return mConn;
        }
    }

    /**
     * Return the address of the remote server,
     * or an empty address with port 0 when there is no connection
     */
    @NonNull
    public static RemoteSocketAddr getConnectedServerAddr() {
        UserConnection conn = getConn();
        if (conn == null) {
            return new RemoteSocketAddr("", 0);
        } else {
            return conn.remoteSocketAddr;
        }
    }

    /**
     * Send a message to the remote server
     *
     * @param shouldRetry when it is true, the message will be retry if it reject by the remote server
     */
    public static Observable<SendResult> send(
            @NonNull @Size(min = 1) final String key,
            @NonNull UInt16 cmd,
            @NonNull JSONObject data,
            final boolean shouldRetry
    ) {
        // The JSON is turned into text here; UserConnection parses it again later to add the gid.
        Message message = new Message(data.toString(), cmd, shouldRetry, key);

        if (shouldRetry) {
            // The flag is set before sending, so the first shouldRetry check in sendWithRetry
            // passes. This also re-enables a key that was cancelled earlier.
            Message.setRetryMark(key);
        }

        // Results are recorded from before the send, so an ack that arrives before the caller
        // subscribes is replayed to it.
        ConnectableObservable<SendResult> result = SendResult
                .observeResult(key)
                .takeUntil(new Func1<SendResult, Boolean>() {
                    @Override
                    public Boolean call(SendResult sendResult) {
                        // takeUntil emits the matching result and then completes. A success always
                        // ends the stream, and so does a reject when retries are off. With retries
                        // on, rejects and retry notices pass through and the stream stays open
                        // until an ack arrives, so cancelling the retry alone does not complete
                        // it.
                        return sendResult.state == SendResult.STATE_SUCCESS || (!shouldRetry && sendResult.state == SendResult.STATE_REJECTED);
                    }
                })
                .doOnNext(new Action1<SendResult>() {
                    @Override
                    public void call(SendResult sendResult) {
                        if (sendResult.state == SendResult.STATE_SUCCESS) {
                            // Ack payloads are also published on the message stream. Because of
                            // the replay below, this runs once per result no matter how many
                            // callers subscribe.
                            onNewMessage(sendResult.rawMessage);
                        }
                    }
                })
                .doOnNext(new Action1<SendResult>() {
                    @Override
                    public void call(SendResult sendResult) {

                    }
                }).replay();
        // Connecting subscribes the shared upstream once, before the send, so results published
        // during send(message) are buffered for later subscribers.
        result.connect();
        send(message);
        return result;
    }

    public static Observable<SendResult> send(@NonNull @Size(min = 1) String key,
                                              @NonNull UInt16 cmd,
                                              @NonNull JSONObject data) {
        return send(key, cmd, data, false);
    }

    public static void send(Message message) {
        // Without a connection nothing is sent and no result is ever published, so the returned
        // stream stays silent.
        if (getConn() == null) {
            return;
        }

        if (message.shouldRetry) {
            sendWithRetry(message,
                    new AtomicBoolean(false),
                    new AtomicReference<SendListener>(null),
                    new AtomicReference<Subscription>(null)
            );
        } else {
            sendWithoutRetry(message.uniqueKey, message.cmd, message.data);
        }
    }

    /**
     * Makes one attempt: a reject publishes REJECTED and an ack publishes SUCCESS. If the channel
     * is down, UserConnection only reconnects and never calls the listener, so nothing is
     * published.
     */
    private static void sendWithoutRetry(final String key, UInt16 cmd, String data) {
        sendMessage(cmd, data, new SendListener() {
            @Override
            public void onReject() {
                SendResult.publishSendResult(key, SendResult.STATE_REJECTED, null);
            }

            @Override
            public void onReceiverAck(InkeProtocol message) {
                SendResult.publishSendResult(key, SendResult.STATE_SUCCESS, message);
            }

            @Override
            public void onSendComplete() {

            }
        });
    }

    /**
     * True only while no ack has been seen and the key's flag is still set; Message.cancelRetry is
     * the outside way to make it false.
     */
    private static boolean shouldRetry(AtomicBoolean receiveAck, Message message) {
        if (receiveAck.get()) {
            return false;
        }

        if (!Message.shouldRetry(message.uniqueKey)) {
            return false;
        }
        return true;
    }

    /**
     * Sends, then waits for an ack, a reject or a timeout, with no limit on attempts. Example:
     * with no reply at all, it resends every 2 s and publishes TIMEOUT_RETRY each time. A reject
     * publishes REJECTED and replaces the 2 s timer with a 1 s one that publishes REJECT_RETRY.
     * Every attempt shares the same three holders, so a late ack from any earlier attempt stops
     * the whole loop.
     */
    private static void sendWithRetry(
            final Message message,
            final AtomicBoolean receiveAck,
            final AtomicReference<SendListener> sendListenerRef,
            final AtomicReference<Subscription> retryTokenRef) {

        // Checked on entry because a delayed call may fire after an ack or a cancel.
        if (!shouldRetry(receiveAck, message)) {
            return;
        }

        // reject will trigger by remote server, so try delay resend after a second
        sendListenerRef.compareAndSet(null, new SendListener() {
            @Override
            public void onReject() {
                // compareAndSet creates this listener only on the first attempt, so every resend
                // reports to the same instance and shares its state.
                SendResult.publishSendResult(message.uniqueKey, SendResult.STATE_REJECTED, null);

                if (shouldRetry(receiveAck, message)) {
                    // Only one timer may be pending, so the earlier one is cancelled before the 1
                    // s reject timer replaces it.
                    Subscription retryToken = retryTokenRef.get();
                    if (retryToken != null && !retryToken.isUnsubscribed()) {
                        retryToken.unsubscribe();
                    }

                    retryToken = RxExecutors.Computation.delay(new Action0() {
                        @Override
                        public void call() {
                            SendResult.publishSendResult(message.uniqueKey, SendResult.STATE_REJECT_RETRY, null);
                            sendWithRetry(message, receiveAck, sendListenerRef, retryTokenRef);
                        }
                    }, 1, TimeUnit.SECONDS);

                    retryTokenRef.set(retryToken);
                }
            }

            @Override
            public void onReceiverAck(InkeProtocol protocol) {
                // An ack cancels any pending resend, so no further attempt is made once this runs.
                Subscription retryToken = retryTokenRef.get();
                if (retryToken != null && !retryToken.isUnsubscribed()) {
                    retryToken.unsubscribe();
                }

                // Resends can bring several acks; the flag makes sure SUCCESS is published only
                // for the first one.
                if (receiveAck.compareAndSet(false, true)) {
                    // 消息ack没有标记的情况下，发布一下消息得到结果了
                    SendResult.publishSendResult(message.uniqueKey, SendResult.STATE_SUCCESS, protocol);
                }
            }

            @Override
            public void onSendComplete() {

            }
        });

        // send message
        sendMessage(message.cmd, message.data, sendListenerRef.get());

        // no reject received, so retry send checked
        if (shouldRetry(receiveAck, message)) {
            // This timer is also what covers a dropped send: when the channel was down,
            // sendMessage only asked for a reconnect, and this resend tries again after 2 s.
            Subscription retry = retryTokenRef.get();
            if (retry != null && !retry.isUnsubscribed()) {
                retry.unsubscribe();
            }

            retry = RxExecutors.Computation.delay(new Action0() {
                @Override
                public void call() {
                    // 在两秒之间，说明ACK包语序问题还没到，触发重发
                    SendResult.publishSendResult(message.uniqueKey, SendResult.STATE_TIMEOUT_RETRY, null);
                    sendWithRetry(message, receiveAck, sendListenerRef, retryTokenRef);
                }
            }, 2, TimeUnit.SECONDS);
            // Stored so a later reject or ack can cancel it.
            retryTokenRef.set(retry);
        }
    }

    /**
     * Looks up the connection again at send time, because stop or start may have replaced it since
     * the retry was scheduled.
     */
    private static void sendMessage(UInt16 cmd, String data, SendListener sendListener) {
        UserConnection conn = getConn();
        if (conn == null) {
            return;
        }
        conn.sendMessage(cmd, data, sendListener);
    }
}
