/*
 * Logs each lifecycle event of a UserConnection through AppLogger, with the connection's toString
 * as context (channel state, gid, uid and address). Each override calls the adapter's method
 * first, then logs. The connect-failure and channel-exception callbacks log the cause's stack
 * trace instead of the connection.
 */
package com.ralmevia.common.connection.userconnection;

import android.util.Log;

import com.ralmevia.common.connection.core.ConnectionStateChangeListener;
import com.quavatro.ingkee.base.utils.log.AppLogger;

class UaFileLogger extends ConnectionStateChangeListener.Adapter {

    private final UserConnection conn;

    UaFileLogger(UserConnection conn) {
        this.conn = conn;
    }

    @Override
    public void onStartConnect() {
        super.onStartConnect();
        AppLogger.info(true, "ua-conn 开始建立链接", conn);
    }

    @Override
    public void onShutdown() {
        super.onShutdown();
        AppLogger.info(true, "ua shutdown", conn);
    }

    @Override
    public void onSuccessConnected() {
        super.onSuccessConnected();
        AppLogger.info(true, "ua 链接成功了", conn);
    }

    @Override
    public void onConnectionCancelled() {
        super.onConnectionCancelled();
        AppLogger.info(true, "ua cancel connect", conn);
    }

    @Override
    public void onConnectFailed(Throwable cause) {
        super.onConnectFailed(cause);
        // The stack trace text replaces the connection in this entry, so the failing address is
        // not included here.
        AppLogger.info(true, "ua connectFailed", Log.getStackTraceString(cause));
    }

    @Override
    public void onChannelActive() {
        super.onChannelActive();
        AppLogger.info(true, "ua channelActive", conn);
    }

    @Override
    public void onChannelInActive() {
        super.onChannelInActive();
        AppLogger.info(true, "ua channelInActive", conn);
    }

    @Override
    public void onChannelCaughtException(Throwable cause) {
        super.onChannelCaughtException(cause);
        AppLogger.info(true, "ua channelCaughtException", Log.getStackTraceString(cause));
    }

    @Override
    public void onConnectionEvent(Object event) {
        super.onConnectionEvent(event);
        // Logs the event object itself, whatever type the connection passed.
        AppLogger.info(true, "ua ConnectionEvent", event);
    }
}
