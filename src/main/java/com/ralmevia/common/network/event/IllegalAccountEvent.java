package com.ralmevia.common.network.event;

/**
 * Posted when the server answers 700: the account is blocked; carries the server's message.
 */
public class IllegalAccountEvent {
    /**
     * Final and set once, so every listener sees the same text.
     */
    public final String message;

    public IllegalAccountEvent(String message) {
        this.message = message;
    }
}
