package com.ralmevia.queen.topic;

import android.graphics.Color;

import java.util.Random;

public class TopicColorPalette {
    public static int[] randomColorPair() {
        int index = new Random().nextInt(6);
        return new int[][]{
                {Color.parseColor(""), Color.parseColor("")},
                {Color.parseColor(""), Color.parseColor("")},
                {Color.parseColor(""), Color.parseColor("")},
                {Color.parseColor(""), Color.parseColor("")},
                {Color.parseColor(""), Color.parseColor("")},
                {Color.parseColor(""), Color.parseColor("")},
        }[index];
    }

    public static int[] colorPairAt(int index) {
        return new int[][]{
                {Color.parseColor(""), Color.parseColor("")},
                {Color.parseColor(""), Color.parseColor("")},
                {Color.parseColor(""), Color.parseColor("")},
                {Color.parseColor(""), Color.parseColor("")},
                {Color.parseColor(""), Color.parseColor("")},
                {Color.parseColor(""), Color.parseColor("")},
        }[index % 6];
    }
}
