/*
 * Wraps one public text string, set through the constructor, for passing around.
 */
package com.ralmevia.queen.event2;

/**
 * 单个字段
 */
public class TextHolder {

    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
