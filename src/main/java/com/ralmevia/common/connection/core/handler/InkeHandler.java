/*
 * Shared teardown hook implemented by the codec and heartbeat handlers.
 */
package com.ralmevia.common.connection.core.handler;

public interface InkeHandler {
    void destroy();
}
