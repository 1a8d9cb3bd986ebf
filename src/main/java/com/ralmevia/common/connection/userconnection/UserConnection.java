/*
 * Connects the logged-in user to the servers that UaRemoteHostManager supplies. It builds a Netty
 * pipeline that encodes and decodes the protocol, unzips payloads, logs in (recording the gid) and
 * routes pushes to UaManager. The pipeline also sends messages, keeps a heartbeat and watches for
 * timeouts. The retry policy and the file logger are registered in the constructor, so they
 * receive every state change from the first start. Before sending, each outgoing JSON body gets
 * the current gid and is wrapped into an outbound message for this uid.
 */
package com.ralmevia.common.connection.userconnection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralmevia.common.connection.core.InkeConnMessages;
import com.ralmevia.common.connection.core.InkeConnection;
import com.ralmevia.common.connection.core.SendListener;
import com.ralmevia.common.connection.core.addr.RemoteSocketAddr;
import com.ralmevia.common.connection.core.handler.InkeProtocolDecoder;
import com.ralmevia.common.connection.core.handler.InkeProtocolEncoder;
import com.ralmevia.common.connection.core.handler.hearbeat.UaHeartbeatHandler;
import com.ralmevia.common.connection.core.handler.login.LoginHandler;
import com.ralmevia.common.connection.core.handler.login.LoginResult;
import com.ralmevia.common.connection.core.handler.push.PushHandler;
import com.ralmevia.common.connection.core.handler.push.SyncPushHandler;
import com.ralmevia.common.connection.core.handler.ua.MessageSender;
import com.ralmevia.common.connection.core.handler.ua.SinglePushHandler;
import com.ralmevia.common.connection.core.handler.ua.UnZipHandler;
import com.ralmevia.common.connection.core.primitives.UInt16;
import com.ralmevia.common.connection.core.primitives.UInt32;
import com.ralmevia.common.connection.core.protocol.InkeProtocol;
import com.ralmevia.common.connection.core.utils.Actions;
import com.ralmevia.common.connection.core.utils.Strings;
import com.ralmevia.common.network.atom.AtomManager;

import io.netty.channel.ChannelPipeline;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Set up the connection with the remote server.
 */
public class UserConnection extends InkeConnection {

    /**
     * Written by the login handler on the channel thread and read by senders on other threads,
     * hence volatile; it is null until a login result arrives.
     */
    private volatile String gid;
    private MessageSender messageSender;

    UserConnection(UInt32 uid) {
        super(uid);
        addConnectionStateChangeListener(new UaRetryPolicy(this));
        addConnectionStateChangeListener(new UaFileLogger(this));
    }

    @Override
    protected RemoteSocketAddr nextAddr() {
        return UaRemoteHostManager.nextAddr();
    }

    @Override
    protected void preparePipeline(ChannelPipeline pipeline) {
        // Inbound bytes pass these handlers first to last, and writes pass them last to first. So
        // messages from message-sender go through the encoder and then the write timeout, while
        // received frames are decoded and unzipped before login and the push handlers see them.
        pipeline
                .addLast("write-time-out", new WriteTimeoutHandler(5, TimeUnit.SECONDS))
                .addLast("encoder", new InkeProtocolEncoder())
                .addLast("decoder", new InkeProtocolDecoder())
                .addLast("unzip bytes", new UnZipHandler())
                .addLast("login", new LoginHandler(getUserAtom(), uid, new Action1<LoginResult>() {
                    @Override
                    public void call(LoginResult loginResult) {
                        // The gid from the latest login is what wrap adds to every later outgoing
                        // body.
                        UserConnection.this.setGid(loginResult.gid);
                    }
                }))
                .addLast("single-push-handler", new SinglePushHandler(Actions.safe(new Action1<InkeProtocol>() {
                    @Override
                    public void call(final InkeProtocol message) {
                        UaManager.onNewMessage(message);
                    }
                })))
                .addLast("push-receiver", new PushHandler(uid, Actions.safe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        UaManager.onNewPushMessage(s);
                    }
                })))
                .addLast("sync-push-handler", new SyncPushHandler(uid, Actions.safe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        UaManager.onNewPushMessage(s);
                    }
                })))
                .addLast("message-sender", newMessageSender())
                .addLast("heartbeat", new UaHeartbeatHandler(uid, 120))
                .addLast("read-time-out", new ReadTimeoutHandler(120 + 20, TimeUnit.SECONDS))
                .addLast("connection-state-change-aware", watchConnectionState());
    }

    private String getUserAtom() {
        return AtomManager.getInstance().getAtomInJson();
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGid() {
        return gid;
    }

    /**
     * Synchronized together with getMessageSender, so a sender thread sees the one set during the
     * latest pipeline setup.
     */
    private synchronized MessageSender newMessageSender() {
        messageSender = new MessageSender(uid);
        return messageSender;
    }

    private synchronized MessageSender getMessageSender() {
        return messageSender;
    }

    public void sendMessage(@NonNull UInt16 cmd, @NonNull String body, @Nullable SendListener sendListener) {
        // On an inactive channel the message is dropped and the listener is never called; only
        // UaManager's retry timers resend it.
        if (!isChannelActive()) {
            //尝试去重连
            reconnect();
            return;
        }
        MessageSender sender = getMessageSender();
        // Null until the first pipeline has been built.
        if (sender == null) {
            return;
        }

        String realBody = wrap(body);
        // wrap returns null when the body is not a JSON object, and then nothing is sent or
        // reported.
        if (realBody != null) {
            sender.send(cmd, Strings.getBytes(realBody), sendListener);
        }
    }

    /**
     * Adds the gid and wraps the body for this uid. Example: body {"a":1} with gid g becomes
     * {"a":1,"gid":"g"} before wrapping, and with a null gid org.json's put leaves the key out. If
     * either step throws, it parses the body again and wraps it without the gid, and returns null
     * if that also fails.
     */
    private String wrap(String body) {
        try {
            JSONObject tempBody = new JSONObject(body);
            tempBody.put("gid", getGid());
            return InkeConnMessages.newOutboundMessage(uid, tempBody);
        } catch (JSONException e) {
            try {
                return InkeConnMessages.newOutboundMessage(uid, new JSONObject(body));
            } catch (JSONException e1) {
                return null;
            }
        }
    }

    @Override
    public String toString() {
        // Used as the context object in every UaFileLogger entry.
        return "UserConnection{" +
                "isChannelActive=" + isChannelActive() +
                ",gid=" + getGid() +
                ", uid=" + uid +
                ", remoteSocketAddr=" + remoteSocketAddr +
                '}';
    }
}
