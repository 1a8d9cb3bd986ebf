/*
 * Null-or-empty test for character sequences; whitespace-only text such as " " counts as
 * non-empty.
 */
package com.quavatro.ingkee.base.utils.text;

/**
 * String checks.
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
