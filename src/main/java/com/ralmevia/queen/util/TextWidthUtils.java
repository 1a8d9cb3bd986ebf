/*
 * Measures the pixel width of text at a given text size, using a new TextPaint with default
 * typeface and settings on every call.
 */
package com.ralmevia.queen.util;

import android.text.TextPaint;

public class TextWidthUtils {

    /**
     * 字体宽,单位是px
     */
    public static float measureTextWidth(String text, float textSize){
        TextPaint textPaintPraisedUserNameMax= new TextPaint();
        textPaintPraisedUserNameMax.setTextSize(textSize);
        return textPaintPraisedUserNameMax.measureText(text);
    }
}
