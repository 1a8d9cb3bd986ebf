/*
 * Unchecked exception for connection-layer failures; each of its four constructors passes message
 * and cause straight to RuntimeException.
 */
package com.ralmevia.common.connection.core;

public class InkeConnectionException extends RuntimeException {

    public InkeConnectionException() {
        super();
    }

    public InkeConnectionException(final String message) {
        super(message);
    }

    public InkeConnectionException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public InkeConnectionException(final Throwable cause) {
        super(cause);
    }

}
