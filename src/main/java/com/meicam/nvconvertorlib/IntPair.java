/*
 * Mutable holder for two public int values, set once by the constructor.
 */
package com.meicam.nvconvertorlib;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
