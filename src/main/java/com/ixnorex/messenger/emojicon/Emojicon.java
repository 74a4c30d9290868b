/*
 * Wraps one emoji as a serializable string, built only through the static factories because the
 * constructor is private.
 */
package com.ixnorex.messenger.emojicon;

import java.io.Serializable;

public final class Emojicon implements Serializable {
    private String emoji;

    private Emojicon() {
    }

    public static Emojicon fromChar(char ch) {
        Emojicon e = new Emojicon();
        e.emoji = Character.toString(ch);
        return e;
    }
    
    public static Emojicon fromCodePoint(int codePoint) {
        Emojicon e = new Emojicon();
        e.emoji = toDisplayString(codePoint);
        return e;
    }

    /**
     * A code point up to 0xFFFF fits in one char; 0x1F600, for example, needs two, so
     * Character.toChars builds the surrogate pair.
     */
    private static String toDisplayString(int codePoint) {
        if (Character.charCount(codePoint) == 1) {
            return String.valueOf((char) codePoint);
        }
        return new String(Character.toChars(codePoint));
    }

    public final String getEmoji() {
        return emoji;
    }
}
