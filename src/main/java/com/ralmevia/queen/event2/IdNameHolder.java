/*
 * Pairs an integer id with a name in two public fields.
 */
package com.ralmevia.queen.event2;

public class IdNameHolder {

    public int id;
    public String name;

    public IdNameHolder(int id, String name) {
        this.id = id;
        this.name = name;
    }

}
