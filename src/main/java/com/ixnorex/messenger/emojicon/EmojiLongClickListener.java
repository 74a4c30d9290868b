package com.ixnorex.messenger.emojicon;

import android.view.View;

/**
 * A long press on the backspace button starts the repeating delete.
 */
final class EmojiLongClickListener implements View.OnLongClickListener {
    final EmojiView emojiView;

    EmojiLongClickListener(EmojiView view) {
        emojiView = view;
    }

    @Override
    public final boolean onLongClick(View v) {
        emojiView.handler.removeCallbacks(emojiView.runnable);
        emojiView.handler.post(emojiView.runnable);
        return true;
    }
}
