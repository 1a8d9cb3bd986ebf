package com.ralmevia.queen.entity;

/**
 * How many times the user was liked.
 */
public class BeLikedEntity {
    /**
     * 0 unless set, so a missing count also reads as 0.
     */
    public int beliked_num;
}
