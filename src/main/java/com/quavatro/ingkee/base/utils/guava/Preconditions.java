/*
 * Provides throw-on-failure checks: checkNotNull raises NullPointerException, checkArgument
 * IllegalArgumentException and checkState IllegalStateException, with no message unless one is
 * given.
 */
package com.quavatro.ingkee.base.utils.guava;

/**
 * Argument and state checks that throw on failure.
 */
public class Preconditions {

    private Preconditions() {
    }

    /**
     * Returns its argument so a check can wrap an assignment, e.g. mX = checkNotNull(x).
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            // String.valueOf turns a null message into the text "null".
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
