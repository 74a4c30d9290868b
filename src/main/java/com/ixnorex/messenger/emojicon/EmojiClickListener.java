package com.ixnorex.messenger.emojicon;

import android.view.View;

/**
 * A tap on the backspace button deletes one character through the EmojiView listener.
 */
final class EmojiClickListener implements View.OnClickListener {
    final EmojiView emojiView;

    EmojiClickListener(EmojiView view) {
        emojiView = view;
    }

    @Override
    public final void onClick(View v) {
        if (emojiView.listener != null) {
            emojiView.listener.onBackspace();
        }
    }
}
