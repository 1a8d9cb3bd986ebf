/*
 * Holds two values fixed at construction and exposes them through getters only; create lets the
 * type arguments be inferred. No equals or hashCode is defined, so pairs compare by identity.
 */
package com.quavatro.ingkee.base.utils.tuple;

/**
 * An immutable pair of two values.
 */
public class Pair<F, S> {
    private final F first;
    private final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> create(F first, S second) {
        return new Pair<>(first, second);
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
