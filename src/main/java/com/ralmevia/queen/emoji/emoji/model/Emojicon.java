package com.ralmevia.queen.emoji.emoji.model;

/** One emoji of the emoji grid; the delete key when isDelete. */
public class Emojicon {
    public boolean isDelete;
    private String emoji;

    /**
     * Leaves emoji null, so getEmoji() then returns null.
     */
    public Emojicon() {
    }

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    /**
     * An invalid code point makes Character.toChars throw IllegalArgumentException.
     */
    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }
}
