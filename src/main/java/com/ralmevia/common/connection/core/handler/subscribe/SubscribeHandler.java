/*
 * Sends a room-broadcast subscribe request as soon as the channel becomes active and turns the
 * server's reply into a success or failure user event. send stores the action and start time in
 * volatile fields before writing, and channelRead0 reads them back when a reply arrives, so each
 * event reports the last request sent and its round-trip time. The request body comes from
 * SubscribeParams, using the live id that the supplier returns at send time. Every inbound message
 * is forwarded whatever its command.
 */
package com.ralmevia.common.connection.core.handler.subscribe;

import android.support.annotation.NonNull;

import com.ralmevia.common.connection.core.SeqGenerator;
import com.ralmevia.common.connection.core.handler.InkeHandler;
import com.ralmevia.common.connection.core.primitives.UInt16;
import com.ralmevia.common.connection.core.primitives.UInt32;
import com.ralmevia.common.connection.core.protocol.InkeProtocol;
import com.ralmevia.common.connection.core.protocol.InkeProtocolConstants;
import com.quavatro.ingkee.base.utils.guava.Supplier;
import com.quavatro.ingkee.base.utils.log.AppLogger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class SubscribeHandler extends SimpleChannelInboundHandler<InkeProtocol> implements InkeHandler {

    public final static UInt16 ACTION_INVALIDATE = UInt16.of(0x0);
    public final static UInt16 ACTION_SUBSCRIBE = UInt16.of(0x100);
    public final static UInt16 ACTION_UN_SUBSCRIBE = UInt16.of(0x200);

    private final UInt32 mUid;

    /**
     * Stays ACTION_INVALIDATE until the first send. A reply seen before any send would report this
     * action, and a cost measured from a startTime of 0.
     */
    private volatile UInt16 action = ACTION_INVALIDATE;
    private volatile long startTime = 0;

    private final Supplier<String> liveIdSupplier;

    public SubscribeHandler(UInt32 uid, Supplier<String> supplier) {
        super(InkeProtocol.class);
        mUid = uid;
        this.liveIdSupplier = supplier;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, InkeProtocol msg) throws Exception {
        if (msg.cmd.equals(InkeProtocolConstants.Cmd.SUBSCRIBE_ROOM_BROADCAST)) {
            // Any result code other than SUCCESS counts as failure and fires SubscribeFailEvent.
            if (msg.rescode.equals(InkeProtocolConstants.ResCode.SUCCESS)) {
                // If the body is shorter than its length fields say, parse throws here, and
                // neither event fires for this reply.
                SubscribeResponse.parse(msg.body);

                // Cost is now minus the startTime recorded by the latest send, for example a send
                // at 1000 ms and a reply at 1180 ms give 180.
                ctx.fireUserEventTriggered(new SubscribeSuccessEvent(action, System.currentTimeMillis() - startTime));
            } else {
                AppLogger.warn(true, "订阅失败", msg);
                ctx.fireUserEventTriggered(new SubscribeFailEvent(action, System.currentTimeMillis() - startTime));
            }
        }
        ctx.fireChannelRead(msg);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // The super call is made first, so the active event still reaches later handlers before
        // the request is written.
        super.channelActive(ctx);
        subscribe(ctx);
    }

    public void subscribe(ChannelHandlerContext ctx) {
        send(ctx, ACTION_SUBSCRIBE);
    }

    private void send(ChannelHandlerContext ctx, UInt16 action) {
        // Both fields are set before the write, so a fast reply cannot be matched against the
        // previous action or time.
        this.action = action;
        this.startTime = System.currentTimeMillis();
        ctx.writeAndFlush(buildSubscribeMsg(action));
    }

    @NonNull
    private InkeProtocol buildSubscribeMsg(UInt16 action) {
        InkeProtocol subMsg = new InkeProtocol();
        subMsg.basic = InkeProtocolConstants.Basic.NORMAL;
        subMsg.version = InkeProtocolConstants.Version.V_2;
        subMsg.cmd = InkeProtocolConstants.Cmd.SUBSCRIBE_ROOM_BROADCAST;
        subMsg.rescode = InkeProtocolConstants.ResCode.REQUEST_RESPONSE;
        subMsg.uid = mUid;
        // Each request gets a fresh sequence number from the shared generator.
        subMsg.seq = SeqGenerator.genSeq();
        // The live id is read when each request is built, so a subscribe and a later unsubscribe
        // can carry different rooms.
        subMsg.body = SubscribeParams.transParams(action, SubscribeParams.build(liveIdSupplier.get()));
        return subMsg;
    }

    public void unSubscribe(ChannelHandlerContext ctx) {
        send(ctx, ACTION_UN_SUBSCRIBE);
    }

    @Override
    public void destroy() {

    }
}
