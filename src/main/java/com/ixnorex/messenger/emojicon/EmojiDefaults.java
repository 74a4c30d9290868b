package com.ixnorex.messenger.emojicon;

/**
 * The emoji offered on the first page of the emoji panel. EmojiconHandler draws each of them.
 */
public final class EmojiDefaults {
    public static final Emojicon[] emojis = new Emojicon[] {
            Emojicon.fromCodePoint(0x1f600),
            Emojicon.fromCodePoint(0x1f602),
            Emojicon.fromCodePoint(0x1f609),
            Emojicon.fromCodePoint(0x1f60d),
            Emojicon.fromCodePoint(0x1f618),
            Emojicon.fromCodePoint(0x1f60e),
            Emojicon.fromCodePoint(0x1f622),
            Emojicon.fromCodePoint(0x1f621),
            Emojicon.fromCodePoint(0x1f44d),
            Emojicon.fromCodePoint(0x1f64f),
            Emojicon.fromCodePoint(0x1f389),
            Emojicon.fromCodePoint(0x1f496)
    };

    private EmojiDefaults() {
    }
}
