package com.ixnorex.messenger.activities;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
    final Chat chat;

    BackKeyListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key 4 is KEYCODE_BACK: with the keyboard closed, Back closes the emoji popup. Down and
        // up are both consumed, but only up acts.
        if (keyCode == 4 && !this.chat.keyboardOpen && this.chat.emojiPopup != null && this.chat.emojiPopup.isShowing()) {
            if (event.getAction() == 1) {
                this.chat.hideMediaPanel();
                Chat.onEmojiPopupDismissed(this.chat);
                return true;
            }
            return true;
        } else if (keyCode == 66 && event.getAction() == 0) {
            return true;
        } else {
            if (keyCode != 4 || this.chat.keyboardOpen || this.chat.mediaPopup == null || !this.chat.mediaPopup.isShowing()) {
                return false;
            }
            if (event.getAction() == 1) {
                this.chat.hideEmojiPanel();
                Chat.onMediaPopupDismissed(this.chat);
                return true;
            }
            return true;
        }
    }
}
