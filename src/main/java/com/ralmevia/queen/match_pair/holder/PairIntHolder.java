package com.ralmevia.queen.match_pair.holder;

/**
 * Mutable int wrapper, so an anonymous class or lambda can update a value captured from an
 * enclosing scope.
 */
public class PairIntHolder {
    public int value;

    public PairIntHolder(int value) {
        this.value = value;
    }
}
