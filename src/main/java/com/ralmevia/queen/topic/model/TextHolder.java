package com.ralmevia.queen.topic.model;

/**
 * Event carrying the create-topic hint text shown above the card stack.
 */
public class TextHolder {
    /**
     * Public and not final, so any receiver of the event can change it.
     */
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
