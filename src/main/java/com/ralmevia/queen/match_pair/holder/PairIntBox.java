package com.ralmevia.queen.match_pair.holder;

/**
 * Mutable int wrapper; callers can change value after passing the box.
 */
public class PairIntBox {
    public int value;
    public PairIntBox(int value) {
        this.value = value;
    }
}
