package com.quavatro.ingkee.network.http.priority;

/**
 * Request priority (accepted by the transport, not used for ordering).
 */
public enum Priority {
    /**
     * Declaration order sets the ordinals: LOW is 0, NORMAL 1, HIGH 2.
     */
    LOW,
    NORMAL,
    HIGH
}
