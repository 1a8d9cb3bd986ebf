/*
 * Callbacks that InkeConnection fires as a long connection starts, succeeds, fails or is
 * cancelled. They also cover the channel turning active or inactive, channel events and
 * exceptions, and final shutdown.
 */
package com.ralmevia.common.connection.core;

/**
 * <p>
 * ConnectionStateChangeListener  长链接状态监听
 * </p>
 */

public interface ConnectionStateChangeListener {
    void onStartConnect();

    void onConnectionCancelled();

    void onSuccessConnected();

    void onConnectFailed(Throwable cause);

    void onConnectionEvent(Object event);

    void onChannelCaughtException(Throwable exp);

    void onChannelInActive();

    void onChannelActive();

    void onShutdown();

    /**
     * No-op implementations of every callback, so a listener subclass overrides only the events it
     * cares about.
     */
    abstract class Adapter implements ConnectionStateChangeListener {
        @Override
        public void onStartConnect() {

        }

        @Override
        public void onConnectionCancelled() {

        }

        @Override
        public void onSuccessConnected() {

        }

        @Override
        public void onConnectFailed(Throwable cause) {

        }

        @Override
        public void onConnectionEvent(Object event) {

        }

        @Override
        public void onChannelCaughtException(Throwable exp) {

        }

        @Override
        public void onChannelInActive() {

        }

        @Override
        public void onChannelActive() {

        }

        @Override
        public void onShutdown() {

        }
    }
}
