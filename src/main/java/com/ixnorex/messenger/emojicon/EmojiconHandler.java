package com.ixnorex.messenger.emojicon;

import android.content.Context;
import android.text.Spannable;
import android.util.SparseIntArray;

import com.ixnorex.messenger.R;

/**
 * Draws the known emoji of a text as images: each emoji code point that has a drawable gets an
 * EmojiconSpan of the given size. Other characters are left as they are.
 */
public final class EmojiconHandler {
    private static final SparseIntArray EMOJI_DRAWABLES = new SparseIntArray();

    static {
        EMOJI_DRAWABLES.put(0x1f600, R.drawable.emoji_1f600);
        EMOJI_DRAWABLES.put(0x1f602, R.drawable.emoji_1f602);
        EMOJI_DRAWABLES.put(0x1f609, R.drawable.emoji_1f609);
        EMOJI_DRAWABLES.put(0x1f60d, R.drawable.emoji_1f60d);
        EMOJI_DRAWABLES.put(0x1f618, R.drawable.emoji_1f618);
        EMOJI_DRAWABLES.put(0x1f60e, R.drawable.emoji_1f60e);
        EMOJI_DRAWABLES.put(0x1f622, R.drawable.emoji_1f622);
        EMOJI_DRAWABLES.put(0x1f621, R.drawable.emoji_1f621);
        EMOJI_DRAWABLES.put(0x1f44d, R.drawable.emoji_1f44d);
        EMOJI_DRAWABLES.put(0x1f64f, R.drawable.emoji_1f64f);
        EMOJI_DRAWABLES.put(0x1f389, R.drawable.emoji_1f389);
        EMOJI_DRAWABLES.put(0x1f496, R.drawable.emoji_1f496);
    }

    private EmojiconHandler() {
    }

    public static void addEmojis(Context context, Spannable text, int emojiSize) {
        int length = text.length();
        // Spans of an earlier pass are removed first, so a text reprocessed after each edit does
        // not pile them up.
        for (EmojiconSpan span : text.getSpans(0, length, EmojiconSpan.class)) {
            text.removeSpan(span);
        }
        int skip;
        for (int i = 0; i < length; i += skip) {
            int codePoint = Character.codePointAt(text, i);
            skip = Character.charCount(codePoint);
            int drawable = EMOJI_DRAWABLES.get(codePoint);
            if (drawable != 0) {
                text.setSpan(new EmojiconSpan(context, drawable, emojiSize), i, i + skip,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
