/*
 * Wraps one public int value, set through the constructor, for passing around.
 */
package com.ralmevia.queen.event2;

/**
 * 单个字段
 */
public class IntHolder {

    public int value;

    public IntHolder(int value) {
        this.value = value;
    }

}
