/*
 * Debug-only contract checks. When ENABLED, each assert method throws AssertionError on a false
 * condition and warnIf logs on a true one. In release builds every call does nothing, except that
 * requireNonNull still returns its argument.
 */
package com.ralmevia.queen.storage;

import android.util.Log;

import com.quavatro.ingkee.base.utils.AppUtils;

/**
 * 契约校验工具
 */
public class ContractValidator {
    private ContractValidator() {
    }

    /**
     * Read once when the class loads, so the debug flag cannot change afterwards.
     */
    public static final boolean ENABLED = AppUtils.isDebug();

    /**
     * Works in the opposite sense to the asserts: it logs when value is true. The message is
     * formatted only when it is logged.
     */
    public static void warnIf(boolean value, String format, Object... args) {
        if (ENABLED && value) {
            Log.w("VALIDATE-CONTRACT", String.format(format, args));
        }
    }

    public static void assertValid(boolean value, String format, Object... args) {
        if (ENABLED) {
            if (!value) {
                throw new AssertionError(String.format(format, args));
            }
        }
    }

    public static void assertTrue(boolean value) {
        if (ENABLED) {
            if (!value) {
                throw new AssertionError();
            }
        }
    }

    public static void assertState(boolean value, String format, Object... args) {
        if (ENABLED) {
            if (!value) {
                throw new AssertionError(String.format(format, args));
            }
        }
    }

    public static void assertValid(boolean value) {
        if (ENABLED) {
            if (!value) {
                throw new AssertionError();
            }
        }
    }

    public static void assertArgs(boolean value, String format, Object... args) {
        if (ENABLED) {
            if (!value) {
                throw new AssertionError(String.format(format, args));
            }
        }
    }

    public static void assertState(boolean value) {
        if (ENABLED) {
            if (!value) {
                throw new AssertionError();
            }
        }
    }

    /**
     * Returns t unchanged; a null only throws when ENABLED, so release callers can still get null
     * back.
     */
    public static <T> T requireNonNull(T t) {
        ContractValidator.assertState(t != null);
        return t;
    }
}
