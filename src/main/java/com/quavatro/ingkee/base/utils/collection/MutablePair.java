package com.quavatro.ingkee.base.utils.collection;

/**
 * A pair whose two values can be replaced.
 */
public class MutablePair<F, S> {
    /**
     * Both values start null; no constructor sets them.
     */
    private F first;
    private S second;

    public F getFirst() {
        return first;
    }

    public void setFirst(F first) {
        this.first = first;
    }

    public S getSecond() {
        return second;
    }

    public void setSecond(S second) {
        this.second = second;
    }
}
