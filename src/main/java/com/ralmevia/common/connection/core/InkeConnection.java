/*
 * Manages one Netty TCP connection for a uid through start, reconnect and shutdown, and relays its
 * lifecycle to registered ConnectionStateChangeListener objects. start queues doStart on a single
 * worker thread. doStart builds a fresh one-thread event loop, asks the subclass for the pipeline
 * and the next address, connects, and blocks until the attempt ends. The channel context is stored
 * only when the handler from watchConnectionState sees the channel become active. Subclasses must
 * therefore put that handler in preparePipeline for isChannelActive to report true. disconnect
 * tears down the pipeline, channel, pending attempt and event loop.
 */
package com.ralmevia.common.connection.core;

import android.support.annotation.NonNull;

import com.ralmevia.common.connection.core.addr.RemoteSocketAddr;
import com.ralmevia.common.connection.core.handler.InkeHandler;
import com.ralmevia.common.connection.core.primitives.UInt32;
import com.ralmevia.common.connection.core.utils.ChannelUtils;
import com.quavatro.ingkee.base.utils.android.Networks;
import com.quavatro.ingkee.base.utils.concurrent.InkeThreadFactory;
import com.quavatro.ingkee.base.utils.log.AppLogger;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.GenericFutureListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * <p>
 * InkeConnection  连接核心类
 * </p>
 */

public abstract class InkeConnection {

    /*连接线程*/
    private final ExecutorService mConnectionThread = Executors.newSingleThreadExecutor(
            new InkeThreadFactory("Inke-Connection-", 10, false));

    /**
     * Last submitted connect task. reconnect refuses to start another while this one is not done,
     * and disconnect cancels it.
     */
    private Future<?> mConnectFuture;
    /**
     * Event loop of the latest attempt. It is created per attempt in doStart, then shut down and
     * cleared in disconnect.
     */
    private EventLoopGroup mEventLoopGroup;
    /**
     * Set when the channel turns active and cleared by disconnect; null means there is no usable
     * channel.
     */
    private volatile ChannelHandlerContext channelHandlerContext;

    public final UInt32 uid;

    /*
    远程ip host
     */
    @NonNull public volatile RemoteSocketAddr remoteSocketAddr = new RemoteSocketAddr("", 0);
    /**
     * Set by shutdown and reset by start. A start after shutdown therefore resumes the connection,
     * although shutdown has already removed every listener.
     */
    private volatile boolean isShutdown = false;
    /**
     * Copy-on-write, so callbacks can iterate on the I/O thread while listeners are added or
     * removed elsewhere. Adding the same listener twice has no effect.
     */
    private final Set<ConnectionStateChangeListener> mConnectionListeners = new CopyOnWriteArraySet<>();

    public InkeConnection(UInt32 uid) {
        this.uid = uid;
    }

    public boolean isChannelActive() {
        return ChannelUtils.isChannelActive(getChannelHandlerContext());
    }

    public synchronized boolean hasShutdown() {
        return isShutdown;
    }


    public ChannelHandlerContext getChannelHandlerContext() {
        return channelHandlerContext;
    }

    /*
    设置ChannelHandlerContext
     */
    private void updateChannelContext(ChannelHandlerContext ctx) {
        this.channelHandlerContext = ctx;
    }

    /*
    重新连接
     */
    public void reconnect() {
        reconnect(false);
    }


    /**
     * Checks run in a fixed order. After shutdown, nothing happens. A non-user call on an active
     * channel is refused, while fromUser skips that test to force a new link. Without network,
     * nothing happens. An attempt still in progress is left to finish. Only then is the old link
     * torn down before start.
     */
    public synchronized void reconnect(boolean fromUser) {
        if (hasShutdown()) {
            AppLogger.warn("reconnect: 已经shutdown 了，不需要重连了");
            return;
        }
        if (fromUser) {
        } else if (isChannelActive()) {
            AppLogger.warn("链接畅通，不应该重新链接");
            return;
        }
        if (!Networks.isConnected()) {
            AppLogger.warn("reconnect: 重连但是没有网络");
            return;
        }
        if (mConnectFuture != null && !mConnectFuture.isDone()) {
            AppLogger.info("上一个链接还在链接中，不要重试");
            return;
        }
        AppLogger.warn("重新链接");
        disconnect();
        start();
    }

    /*
    开始链接
     */
    public synchronized void start() {
        // Clears the flag so that a connection restarted after shutdown accepts reconnect calls
        // again.
        this.isShutdown = false;
        // The attempt runs on the single connection thread, so queued attempts run one after
        // another and this method returns at once.
        Future future = this.mConnectionThread.submit(new Runnable() {
            public void run() {
                InkeConnection.this.doStart();
            }
        });
        this.mConnectFuture = future;
    }

    private void doStart() {
        // A one-thread loop is made for each attempt. It is stored below under the lock so
        // disconnect can shut it down.
        EventLoopGroup eventLoopGroup = new NioEventLoopGroup(1);
        Bootstrap b = new Bootstrap();
        b.group(eventLoopGroup);
        prepareBootstrapOptions(b);
        b.channel(NioSocketChannel.class);
        b.handler(new ChannelInitializer<SocketChannel>() {
            protected void initChannel(SocketChannel ch) throws Exception {
                ChannelPipeline pipeline = ch.pipeline();
                preparePipeline(pipeline);
            }
        });
        // The subclass picks the address for each attempt. It is published in the volatile field
        // before connecting, so other threads can read which host is being tried.
        final RemoteSocketAddr remoteSocketAddr = nextAddr();
        this.remoteSocketAddr = remoteSocketAddr;
        synchronized (this) {
            this.mEventLoopGroup = eventLoopGroup;
        }
        onStartConnect();
        try {
            // Errors thrown while starting the connect reach onConnectFailed through the catch.
            // Outcomes reported later arrive through the listener, which sorts them into
            // cancelled, failed or succeeded.
            ChannelFuture async = b.connect(remoteSocketAddr.ip, remoteSocketAddr.port);
            async.addListener(new GenericFutureListener<io.netty.util.concurrent.Future<? super Void>>() {
                public void operationComplete(io.netty.util.concurrent.Future<? super Void> future) throws Exception {
                    if (future.isCancelled()) {
                        onConnectionCanceled();
                    } else if (!future.isSuccess()) {
                        onConnectFailed(future.cause());
                    } else {
                        onSuccessConnected();
                    }
                }
            });
            // Blocks the connection thread until the connect completes or fails;
            // CONNECT_TIMEOUT_MILLIS is 10000. Meanwhile mConnectFuture stays not done, so
            // reconnect declines to overlap attempts.
            async.awaitUninterruptibly();
        } catch (Exception e) {
            onConnectFailed(e);
        }
    }


    /*
    关闭链接
     */
    public synchronized void shutdown() {
        // Runs once, and later calls return at once. Listeners get onShutdown after the link is
        // torn down, then all are removed, so none receive further events.
        if (hasShutdown()) {
            return;
        }
        disconnect();
        this.isShutdown = true;
        for (ConnectionStateChangeListener connectionListener : mConnectionListeners) {
            connectionListener.onShutdown();
        }
        clearConnectionStateChangeListener();
    }


    /*
    清除ChannelPipeline
     */
    private void clearPipeline(ChannelHandlerContext context) {
        if (context == null || context.pipeline() == null) {
            return;
        }
        ChannelPipeline pipeline = context.pipeline();
        // Every InkeHandler is removed and its destroy method called. A failure on one handler is
        // printed, and the loop moves on to the rest.
        for (String name : pipeline.names()) {
            ChannelHandler handler = pipeline.get(name);
            if (handler != null && handler instanceof InkeHandler) {
                try {
                    pipeline.remove(handler);
                    ((InkeHandler) handler).destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // Runs after handler removal. Its errors are swallowed so disconnect can go on closing
            // the channel.
            pipeline.deregister();
            pipeline.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    断开连接
     */
    private void disconnect() {
        AppLogger.info(true, "断开链接", this);
        final ChannelHandlerContext context = getChannelHandlerContext();
        // The pipeline is cleared first, so InkeHandler instances are destroyed and removed before
        // the disconnect and close events pass through it.
        clearPipeline(context);
        if (context != null) {
            try {
                // sync blocks until the disconnect, then the close, completes. The logging
                // listeners added afterwards run right away because the futures are already done.
                context.disconnect().sync().addListener(new GenericFutureListener<io.netty.util.concurrent.Future<? super Void>>() {
                    @Override
                    public void operationComplete(io.netty.util.concurrent.Future<? super Void> future) throws Exception {
                        AppLogger.info(true, "operationComplete: context: %s disconnect: %s", context, future.isSuccess());
                    }
                });
                context.close().sync().addListener(new GenericFutureListener<io.netty.util.concurrent.Future<? super Void>>() {
                    @Override
                    public void operationComplete(io.netty.util.concurrent.Future<? super Void> future) throws Exception {
                        AppLogger.info(true, "operationComplete: context: %s close: %s", context, future.isSuccess());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        synchronized (this) {
            // Interrupts a connect still in progress. awaitUninterruptibly may keep waiting, so the
            // Netty connect itself can still finish.
            if (mConnectFuture != null && !mConnectFuture.isDone()) {
                mConnectFuture.cancel(true);
            }
            if (mEventLoopGroup != null && !mEventLoopGroup.isShutdown()) {
                try {
                    mEventLoopGroup.shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared so a later disconnect does not shut it down again; the next doStart
                // makes a new one.
                mEventLoopGroup = null;
            }
            // Nulling the context makes isChannelActive false until a new channel becomes active.
            updateChannelContext(null);
        }
    }

    /*
    添加监听
     */
    public void addConnectionStateChangeListener(ConnectionStateChangeListener listener) {
        this.mConnectionListeners.add(listener);
    }

    /*
    移除监听
     */
    public void removeConnectionStateChangeListener(ConnectionStateChangeListener listener) {
        this.mConnectionListeners.remove(listener);
    }

    /*
    清除监听
     */
    public void clearConnectionStateChangeListener() {
        this.mConnectionListeners.clear();
    }

    /**
     * Netty calls this for every new channel to install its handlers.
     */
    protected abstract void preparePipeline(ChannelPipeline pipeline);
    /**
     * Called once per attempt from doStart on the connection thread.
     */
    protected abstract RemoteSocketAddr nextAddr();

    private void prepareBootstrapOptions(Bootstrap b) {
        // Disables Nagle batching, turns on TCP keepalive and limits each connect to 10000 ms.
        b.option(io.netty.channel.ChannelOption.TCP_NODELAY, true);
        b.option(io.netty.channel.ChannelOption.SO_KEEPALIVE, true);
        b.option(io.netty.channel.ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000);
    }

    /*
    链接回调
     */
    private void onStartConnect() {
        for (ConnectionStateChangeListener connectionListener : mConnectionListeners) {
            connectionListener.onStartConnect();
        }
    }

    private void onConnectionCanceled() {
        for (ConnectionStateChangeListener connectionListener : mConnectionListeners) {
            connectionListener.onConnectionCancelled();
        }
    }

    private void onSuccessConnected() {
        for (ConnectionStateChangeListener connectionListener : mConnectionListeners) {
            connectionListener.onSuccessConnected();
        }
    }

    private void onConnectFailed(Throwable cause) {
        for (ConnectionStateChangeListener connectionListener : mConnectionListeners) {
            connectionListener.onConnectFailed(cause);
        }
    }

    protected ConnectionStateAwareHandler watchConnectionState() {
        return new ConnectionStateAwareHandler();
    }

    /**
     * Each override first passes the event on to the next handler, then notifies the connection's
     * listeners.
     */
    private class ConnectionStateAwareHandler extends ChannelInboundHandlerAdapter {
        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            super.channelActive(ctx);
            onChannelActive(ctx);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            super.channelInactive(ctx);
            onChannelInActive();
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            super.exceptionCaught(ctx, cause);
            onChannelExceptionCaught(cause);
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            super.userEventTriggered(ctx, evt);
            onChannelEvent(evt);
        }
    }

    /**
     * onChannelEvent 事件回调
     */
    private void onChannelEvent(Object evt) {
        for (ConnectionStateChangeListener connectionListener : mConnectionListeners) {
            connectionListener.onConnectionEvent(evt);
        }
    }

    /**
     * onChannelExceptionCaught 捕获异常回调
     */
    private void onChannelExceptionCaught(Throwable cause) {
        for (ConnectionStateChangeListener connectionListener : mConnectionListeners) {
            connectionListener.onChannelCaughtException(cause);
        }
    }

    /**
     * onChannelInActive 链接不可用
     */
    private void onChannelInActive() {
        for (ConnectionStateChangeListener connectionListener : mConnectionListeners) {
            connectionListener.onChannelInActive();
        }
    }

    /**
     * onChannelActive 链接可用
     */
    private void onChannelActive(ChannelHandlerContext ctx) {
        // The context is stored before listeners run, so a listener that calls isChannelActive
        // sees the new channel.
        updateChannelContext(ctx);
        for (ConnectionStateChangeListener connectionListener : mConnectionListeners) {
            connectionListener.onChannelActive();
        }
    }


}
