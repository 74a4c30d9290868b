package com.ixnorex.messenger.emojicon;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stops the repeating delete when the finger leaves the backspace button. The event is not
 * consumed, so the button still sees its clicks and long presses.
 */
final class EmojiTouchListener implements View.OnTouchListener {
    final EmojiView emojiView;

    EmojiTouchListener(EmojiView view) {
        emojiView = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            emojiView.handler.removeCallbacks(emojiView.runnable);
        }
        return false;
    }
}
