/*
 * Sends a heartbeat on a fixed schedule while the channel is active and forwards every inbound
 * message unchanged. channelActive cancels any earlier schedule and starts a periodic task on the
 * Rx computation scheduler. channelInactive and destroy cancel that task. Subclasses choose the
 * message content through buildHeartBeatMsg, which runs on every tick.
 */
package com.ralmevia.common.connection.core.handler.hearbeat;

import android.support.annotation.NonNull;

import com.ralmevia.common.connection.core.handler.InkeHandler;
import com.ralmevia.common.connection.core.primitives.UInt32;
import com.ralmevia.common.connection.core.protocol.InkeProtocol;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action0;

public abstract class HeartBeatHandler extends SimpleChannelInboundHandler<InkeProtocol> implements InkeHandler {

    private final int periodInSeconds;


    private final UInt32 uid;

    /**
     * volatile so a cancel from any thread sees the latest subscription.
     */
    private volatile Subscription heartBeatSubscription;

    public HeartBeatHandler(@NonNull UInt32 uid, int periodInSeconds) {
        super(InkeProtocol.class);
        this.uid = uid;
        this.periodInSeconds = periodInSeconds;
    }

    @Override
    public void channelActive(final ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        // Cancelling first means a re-activated handler never runs two schedules at once.
        cancelHeartbeat();
        // The first heartbeat goes out after 5 seconds, then one every periodInSeconds; a period
        // of 30 gives ticks at 5s, 35s and 65s.
        heartBeatSubscription = RxExecutors.Computation.schedulePeriodically(new Action0() {
            @Override
            public void call() {
                sendHeartbeat(ctx);
            }
        }, 5, periodInSeconds, TimeUnit.SECONDS);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        cancelHeartbeat();
    }


    private void sendHeartbeat(ChannelHandlerContext context) {
        // Exceptions from building or writing are printed and swallowed, so they never propagate
        // out of the scheduled action.
        try {
            context.writeAndFlush(buildHeartBeatMsg(uid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract InkeProtocol buildHeartBeatMsg(UInt32 uid);

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, InkeProtocol msg) throws Exception {
        // Heartbeat replies are not filtered, and every message continues down the pipeline.
        ctx.fireChannelRead(msg);
    }

    @Override
    public void destroy() {
        cancelHeartbeat();
    }


    private void cancelHeartbeat() {
        if (heartBeatSubscription != null && !heartBeatSubscription.isUnsubscribed()) {
            heartBeatSubscription.unsubscribe();
        }
    }
}
