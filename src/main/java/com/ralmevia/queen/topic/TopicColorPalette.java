/*
 * Supplies pairs of color ints from one fixed six-row table, picked either at random or by a
 * wrapped index.
 */
package com.ralmevia.queen.topic;

import android.graphics.Color;

import java.util.Random;

public class TopicColorPalette {
    public static int[] randomColorPair() {
        // A new Random is made on each call, and nextInt(6) yields 0 to 5, so every row can be
        // picked with equal chance.
        int index = new Random().nextInt(6);
        return new int[][]{
                {Color.parseColor("#FBA0BF"), Color.parseColor("#FF7A8A")},
                {Color.parseColor("#80C4FF"), Color.parseColor("#5A7AFF")},
                {Color.parseColor("#39EFE3"), Color.parseColor("#5BC0EB")},
                {Color.parseColor("#C3A6FF"), Color.parseColor("#9B8AFB")},
                {Color.parseColor("#FFD08A"), Color.parseColor("#FF9F6B")},
                {Color.parseColor("#8EE6B4"), Color.parseColor("#4CCB9A")},
        }[index];
    }

    public static int[] colorPairAt(int index) {
        // The table is rebuilt and parsed on every call, and index % 6 wraps large values, so 7
        // gives row 1; the index must be non-negative, because -1 gives -1 and throws
        // ArrayIndexOutOfBoundsException.
        return new int[][]{
                {Color.parseColor("#FBA0BF"), Color.parseColor("#FF7A8A")},
                {Color.parseColor("#80C4FF"), Color.parseColor("#5A7AFF")},
                {Color.parseColor("#39EFE3"), Color.parseColor("#5BC0EB")},
                {Color.parseColor("#C3A6FF"), Color.parseColor("#9B8AFB")},
                {Color.parseColor("#FFD08A"), Color.parseColor("#FF9F6B")},
                {Color.parseColor("#8EE6B4"), Color.parseColor("#4CCB9A")},
        }[index % 6];
    }
}
