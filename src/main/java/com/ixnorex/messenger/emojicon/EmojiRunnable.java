package com.ixnorex.messenger.emojicon;

/**
 * Repeats backspace while the button is held: each run deletes one character and schedules the
 * next one 50 ms later. EmojiTouchListener removes it when the finger is lifted.
 */
final class EmojiRunnable implements Runnable {
    final EmojiView emojiView;

    EmojiRunnable(EmojiView view) {
        emojiView = view;
    }

    @Override
    public final void run() {
        if (emojiView.listener != null) {
            emojiView.listener.onBackspace();
        }
        emojiView.handler.postDelayed(this, 50);
    }
}
