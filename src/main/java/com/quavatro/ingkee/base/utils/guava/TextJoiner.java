/*
 * Immutable joiner: skipNulls returns a new instance, and join puts the separator only between the
 * items that are kept.
 */
package com.quavatro.ingkee.base.utils.guava;

import java.util.Iterator;

/**
 * Joins the string forms of items with a separator.
 */
public class TextJoiner {

    private final String separator;
    private final boolean skipNulls;

    private TextJoiner(String separator, boolean skipNulls) {
        this.separator = separator;
        this.skipNulls = skipNulls;
    }

    public static TextJoiner on(String separator) {
        return new TextJoiner(separator, false);
    }

    public TextJoiner skipNulls() {
        return new TextJoiner(separator, true);
    }

    public String join(Iterable<?> parts) {
        StringBuilder sb = new StringBuilder();
        Iterator<?> it = parts.iterator();
        // Tracks whether anything has been appended yet, so skipped leading nulls add no
        // separator; empty input gives "".
        boolean first = true;
        while (it.hasNext()) {
            Object part = it.next();
            // Without skipNulls a null is appended as "null": joining [a, null, b] on "," gives
            // "a,null,b", and with skipNulls it gives "a,b".
            if (part == null && skipNulls) {
                continue;
            }
            if (!first) {
                sb.append(separator);
            }
            sb.append(part);
            first = false;
        }
        return sb.toString();
    }
}
