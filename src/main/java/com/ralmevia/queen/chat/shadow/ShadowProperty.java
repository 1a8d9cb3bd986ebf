/*
 * Mutable set of shadow settings whose setters return this, so calls chain, as in new
 * ShadowProperty().setShadowColor(c).setShadowRadius(r). Every field starts at 0 until it is set,
 * and no setter checks its range.
 */
package com.ralmevia.queen.chat.shadow;

/** Shadow settings read by ShadowDrawable: color, blur radius, offsets, inset and the sides that carry it. */
public class ShadowProperty {
    private int shadowColor;
    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;
    /**
     * Stored as one int and returned unchanged; this class gives it no meaning and does not
     * validate it.
     */
    private int shadowSide;
    private int shadowOffset;

    public int getShadowOffset() {
        return shadowOffset;
    }

    public ShadowProperty setShadowOffset(int shadowOffset) {
        this.shadowOffset = shadowOffset;
        return this;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public ShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public ShadowProperty setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public int getShadowDx() {
        return shadowDx;
    }

    public ShadowProperty setShadowDx(int shadowDx) {
        this.shadowDx = shadowDx;
        return this;
    }

    public int getShadowDy() {
        return shadowDy;
    }

    public ShadowProperty setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
        return this;
    }

    public int getShadowSide() {
        return shadowSide;
    }

    public ShadowProperty setShadowSide(int shadowSide) {
        this.shadowSide = shadowSide;
        return this;
    }
}
