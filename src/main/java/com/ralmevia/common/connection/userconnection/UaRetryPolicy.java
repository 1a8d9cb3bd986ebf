/*
 * Listens to connection state and schedules reconnects with a short growing delay. A connect
 * failure, a channel exception or an inactive channel each take the next delay from a table and
 * schedule an attempt; an active channel resets the table position. Each attempt first checks that
 * the connection is neither shut down nor active, then reconnects and schedules the same check
 * again 2 s later. These steps repeat until the channel comes up or the connection is shut down.
 */
package com.ralmevia.common.connection.userconnection;

import com.ralmevia.common.connection.core.ConnectionStateChangeListener;
import com.ralmevia.common.connection.core.InkeConnection;
import com.quavatro.ingkee.base.utils.guava.Preconditions;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;

import io.netty.handler.timeout.ReadTimeoutException;
import io.netty.handler.timeout.WriteTimeoutException;

import java.util.concurrent.TimeUnit;

import rx.Subscription;

/**
 * Reconnect with the remote server after a predefined delay
 */
class UaRetryPolicy extends ConnectionStateChangeListener.Adapter {

    private static final String TAG = "UaRetryPolicy";
    /**
     * Delays in seconds by attempt count. Example: counts 0 to 2 wait 1 s, count 3 and above wait
     * 2 s, since getDelay clamps to the last entry.
     */
    private static final int RE_CONNECT_DELAYS[] = new int[]{1, 1, 1, 2, 2, 2};

    private volatile Subscription delayCheck;
    private int index = 0;

    private final InkeConnection mConn;

    UaRetryPolicy(InkeConnection conn) {
        this.mConn = conn;
    }

    @Override
    public void onConnectFailed(Throwable cause) {
        super.onConnectFailed(cause);
        reconnect(false);
    }

    @Override
    public void onChannelCaughtException(Throwable cause) {
        super.onChannelCaughtException(cause);
        // Only read and write timeouts ask for a forced reconnect; every other exception
        // reconnects without the force flag.
        reconnect(needForceReconnect(cause));
    }

    private boolean needForceReconnect(Throwable cause) {
        return cause instanceof ReadTimeoutException
                || cause instanceof WriteTimeoutException;
    }

    @Override
    public void onChannelInActive() {
        super.onChannelInActive();
        reconnect(false);
    }

    @Override
    public void onChannelActive() {
        super.onChannelActive();
        // Synchronized on the same monitor as getDelay, so a reset never interleaves with a read
        // and increment.
        synchronized (this) {
            index = 0;
        }
    }

    private synchronized int getDelay() {
        // Clamps the position to the last entry. Example: index 7 gives i = 5 and a delay of 2 s,
        // and index keeps growing until the next channel-active reset.
        int i = Math.min(RE_CONNECT_DELAYS.length - 1, index);
        index += 1;
        Preconditions.checkArgument(i <= RE_CONNECT_DELAYS.length - 1);
        return RE_CONNECT_DELAYS[i];
    }

    private void reconnect(final boolean force) {
        final int delay = getDelay();

        Runnable reconnect = new Runnable() {
            @Override
            public void run() {
                final InkeConnection conn = mConn;
                // Several events can schedule attempts for the same outage; this check makes the
                // later ones do nothing once the channel is up or shut down.
                boolean should = !conn.hasShutdown() && !conn.isChannelActive();

                if (should) {
                    conn.reconnect(force);
                    // The same runnable is scheduled again, so follow-up checks reuse its force
                    // flag and run every 2 s, not at the table delay.
                    delayCheck(this);
                }
            }
        };

        RxExecutors.Computation.delay(reconnect, delay, TimeUnit.SECONDS);
    }

    private void delayCheck(Runnable delayCheck) {
        // Keeps a single pending follow-up check: scheduling a new one cancels the previous, so
        // parallel retry chains collapse into one.
        Subscription delayCheckTask = this.delayCheck;
        if (delayCheckTask != null && !delayCheckTask.isUnsubscribed()) {
            delayCheckTask.unsubscribe();
        }
        delayCheckTask = RxExecutors.Computation.delay(delayCheck, 2, TimeUnit.SECONDS);
        this.delayCheck = delayCheckTask;
    }


}
