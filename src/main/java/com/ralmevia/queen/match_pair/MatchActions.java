/*
 * Shared swipe threshold and the action strings sent with like requests.
 */
package com.ralmevia.queen.match_pair;

public class MatchActions {
    public static final float SWIPE_THRESHOLD = 0.175F;
    public static final String LIKE_ACTION = "like";
    public static final String DISLIKE_ACTION = "dislike";
}
