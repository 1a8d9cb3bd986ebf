/*
 * Writes caller-built command frames on the channel and routes replies back to a per-request
 * SendListener matched by sequence number. send rejects at once when the context saved in
 * channelActive is not active. Otherwise it builds a frame with a fresh seq, writes it and
 * registers the listener under that seq, and when the write finishes it calls onSendComplete on
 * whatever listener is still stored for that seq. channelRead0 looks up every inbound message's
 * seq and calls onReceiverAck. Entries leave the map only through removeListener. The map is
 * static, so all MessageSender instances share it, and every access synchronizes on it.
 */
package com.ralmevia.common.connection.core.handler.ua;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.ralmevia.common.connection.core.SendListener;
import com.ralmevia.common.connection.core.SeqGenerator;
import com.ralmevia.common.connection.core.handler.InkeHandler;
import com.ralmevia.common.connection.core.primitives.UInt16;
import com.ralmevia.common.connection.core.primitives.UInt32;
import com.ralmevia.common.connection.core.protocol.InkeProtocol;
import com.ralmevia.common.connection.core.protocol.InkeProtocolConstants;
import com.ralmevia.common.connection.core.utils.ChannelUtils;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.util.Iterator;
import java.util.Map;

/**
 * 消息发送
 */
public class MessageSender extends SimpleChannelInboundHandler<InkeProtocol> implements InkeHandler {

    /**
     * Set in channelActive. It is volatile because send may be called from a thread other than the
     * event loop.
     */
    private volatile ChannelHandlerContext ctx;

    private final UInt32 uid;

    /**
     * ArrayMap is not thread-safe, so every use is wrapped in synchronized. A listener put under a
     * seq already in use replaces the earlier one.
     */
    private final static Map<UInt16, SendListener> msgListeners = new ArrayMap<>();

    public MessageSender(UInt32 uid) {
        super(InkeProtocol.class);
        this.uid = uid;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        this.ctx = ctx;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, InkeProtocol msg) throws Exception {
        SendListener listener;
        synchronized (msgListeners) {
            listener = msgListeners.get(msg.seq);
        }
        if (listener != null) {
            // Called outside the lock, so a slow listener does not block senders. The entry stays
            // registered after the ack.
            listener.onReceiverAck(msg);
        }
        ctx.fireChannelRead(msg);
    }

    public boolean removeListener(@NonNull SendListener listener) {
        synchronized (msgListeners) {
            Iterator<SendListener> it = msgListeners.values().iterator();
            while (it.hasNext()) {
                SendListener l = it.next();
                // Compares by identity and stops at the first match, so a listener stored under
                // several seqs needs one call per entry.
                if (l == listener) {
                    it.remove();
                    return true;
                }
            }
            return false;
        }
    }

    public void send(@NonNull UInt16 cmd, @NonNull byte[] body, @Nullable SendListener listener) {
        if (!ChannelUtils.isChannelActive(ctx)) {
            if (listener != null) listener.onReject();
            return;
        }

        // body must be non-null, because its length is read when the frame is built.
        final InkeProtocol msg = buildProtocolMsg(cmd ,body);

        ChannelFuture future = ctx.writeAndFlush(msg);

        // Registration comes after the write has been queued, but the completion listener is
        // attached later still. Netty runs a listener added to an already-finished future straight
        // away, so onSendComplete still reaches the registered listener.
        synchronized (msgListeners) {
            if (listener != null) {
                msgListeners.put(msg.seq, listener);
            }
        }

        future.addListener(new GenericFutureListener<Future<? super Void>>() {
            @Override
            public void operationComplete(Future<? super Void> future) throws Exception {
                // The lookup happens at completion time, so a listener removed before then gets no
                // onSendComplete.
                synchronized (msgListeners) {
                    SendListener l = msgListeners.get(msg.seq);
                    if (l != null) {
                        l.onSendComplete();
                    }
                }
            }
        });
    }

    @NonNull
    private InkeProtocol buildProtocolMsg(UInt16 cmd, byte[] body) {
        InkeProtocol msg = new InkeProtocol();
        msg.basic = InkeProtocolConstants.Basic.NORMAL;
        msg.rescode = InkeProtocolConstants.ResCode.REQUEST_RESPONSE;
        msg.seq = SeqGenerator.genSeq();
        msg.uid = uid;
        msg.body = body;
        // The body length is stored here, while the body bytes themselves go in unchanged.
        msg.bodyLength = UInt16.of(body.length);
        msg.cmd = cmd;
        return msg;
    }

    @Override
    public void destroy() {

    }
}
