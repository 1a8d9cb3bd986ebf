/*
 * Pairs a name string with an integer count in public fields.
 */
package com.ralmevia.queen.event2;

public class NameCountHolder {

    public String name;
    public int count;

    public NameCountHolder(String name, int count) {
        this.name = name;
        this.count = count;
    }

}
