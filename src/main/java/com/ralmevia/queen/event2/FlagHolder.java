/*
 * Wraps one public boolean, set through the constructor, for passing around.
 */
package com.ralmevia.queen.event2;

/**
 * 单个字段
 */
public class FlagHolder {

    public boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
