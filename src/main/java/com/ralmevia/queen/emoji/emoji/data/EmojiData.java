/*
 * Fixed list of the emojis shown in the chat emoji grid, built once when the class loads. Each
 * entry is made by Emojicon.fromCodePoint, which turns a Unicode code point into its string with
 * Character.toChars. Every entry is an ordinary emoji: the no-argument constructor is not used
 * here and isDelete stays false, so any delete key has to be added elsewhere.
 */
package com.ralmevia.queen.emoji.emoji.data;

import com.ralmevia.queen.emoji.emoji.model.Emojicon;

/** The emojis of the chat emoji grid. */
public class EmojiData {
    /**
     * 89 entries in display order: the 69 code points 0x1F600 through 0x1F644, then 20 more. Code
     * points above 0xFFFF, such as 0x1F600, become two-char surrogate-pair strings, while 0x270C,
     * 0x2764, 0x2B50, 0x2601 and 0x26A1 are single chars, so an entry's String length can be 1 or
     * 2. The array reference is final, but its slots can still be reassigned.
     */
    public static final Emojicon[] emojis = new Emojicon[]{
            Emojicon.fromCodePoint(0x1F600), Emojicon.fromCodePoint(0x1F601), Emojicon.fromCodePoint(0x1F602), Emojicon.fromCodePoint(0x1F603),
            Emojicon.fromCodePoint(0x1F604), Emojicon.fromCodePoint(0x1F605), Emojicon.fromCodePoint(0x1F606), Emojicon.fromCodePoint(0x1F607),
            Emojicon.fromCodePoint(0x1F608), Emojicon.fromCodePoint(0x1F609), Emojicon.fromCodePoint(0x1F60A), Emojicon.fromCodePoint(0x1F60B),
            Emojicon.fromCodePoint(0x1F60C), Emojicon.fromCodePoint(0x1F60D), Emojicon.fromCodePoint(0x1F60E), Emojicon.fromCodePoint(0x1F60F),
            Emojicon.fromCodePoint(0x1F610), Emojicon.fromCodePoint(0x1F611), Emojicon.fromCodePoint(0x1F612), Emojicon.fromCodePoint(0x1F613),
            Emojicon.fromCodePoint(0x1F614), Emojicon.fromCodePoint(0x1F615), Emojicon.fromCodePoint(0x1F616), Emojicon.fromCodePoint(0x1F617),
            Emojicon.fromCodePoint(0x1F618), Emojicon.fromCodePoint(0x1F619), Emojicon.fromCodePoint(0x1F61A), Emojicon.fromCodePoint(0x1F61B),
            Emojicon.fromCodePoint(0x1F61C), Emojicon.fromCodePoint(0x1F61D), Emojicon.fromCodePoint(0x1F61E), Emojicon.fromCodePoint(0x1F61F),
            Emojicon.fromCodePoint(0x1F620), Emojicon.fromCodePoint(0x1F621), Emojicon.fromCodePoint(0x1F622), Emojicon.fromCodePoint(0x1F623),
            Emojicon.fromCodePoint(0x1F624), Emojicon.fromCodePoint(0x1F625), Emojicon.fromCodePoint(0x1F626), Emojicon.fromCodePoint(0x1F627),
            Emojicon.fromCodePoint(0x1F628), Emojicon.fromCodePoint(0x1F629), Emojicon.fromCodePoint(0x1F62A), Emojicon.fromCodePoint(0x1F62B),
            Emojicon.fromCodePoint(0x1F62C), Emojicon.fromCodePoint(0x1F62D), Emojicon.fromCodePoint(0x1F62E), Emojicon.fromCodePoint(0x1F62F),
            Emojicon.fromCodePoint(0x1F630), Emojicon.fromCodePoint(0x1F631), Emojicon.fromCodePoint(0x1F632), Emojicon.fromCodePoint(0x1F633),
            Emojicon.fromCodePoint(0x1F634), Emojicon.fromCodePoint(0x1F635), Emojicon.fromCodePoint(0x1F636), Emojicon.fromCodePoint(0x1F637),
            Emojicon.fromCodePoint(0x1F638), Emojicon.fromCodePoint(0x1F639), Emojicon.fromCodePoint(0x1F63A), Emojicon.fromCodePoint(0x1F63B),
            Emojicon.fromCodePoint(0x1F63C), Emojicon.fromCodePoint(0x1F63D), Emojicon.fromCodePoint(0x1F63E), Emojicon.fromCodePoint(0x1F63F),
            Emojicon.fromCodePoint(0x1F640), Emojicon.fromCodePoint(0x1F641), Emojicon.fromCodePoint(0x1F642), Emojicon.fromCodePoint(0x1F643),
            Emojicon.fromCodePoint(0x1F644), Emojicon.fromCodePoint(0x1F44D), Emojicon.fromCodePoint(0x1F44E), Emojicon.fromCodePoint(0x1F44F),
            Emojicon.fromCodePoint(0x1F64F), Emojicon.fromCodePoint(0x1F4AA), Emojicon.fromCodePoint(0x1F44C), Emojicon.fromCodePoint(0x270C),
            Emojicon.fromCodePoint(0x1F44B), Emojicon.fromCodePoint(0x2764), Emojicon.fromCodePoint(0x1F494), Emojicon.fromCodePoint(0x1F339),
            Emojicon.fromCodePoint(0x1F382), Emojicon.fromCodePoint(0x1F381), Emojicon.fromCodePoint(0x1F389), Emojicon.fromCodePoint(0x2B50),
            Emojicon.fromCodePoint(0x1F31E), Emojicon.fromCodePoint(0x1F319), Emojicon.fromCodePoint(0x2601), Emojicon.fromCodePoint(0x26A1),
            Emojicon.fromCodePoint(0x1F525),
    };
}
