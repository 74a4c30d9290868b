/*
 * Intercepts hardware keys on a chat view: while the keyboard is closed, Back dismisses whichever
 * of the emoji or media popup is showing, and Enter key-down is swallowed; every other key returns
 * false so the view handles it.
 */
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
        // With the keyboard closed, Back closes the emoji popup. Down and
        // up are both consumed, but only up acts.
        if (keyCode == KeyEvent.KEYCODE_BACK && !this.chat.keyboardOpen && this.chat.emojiPopup != null && this.chat.emojiPopup.isShowing()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                this.chat.hideMediaPanel();
                Chat.onEmojiPopupDismissed(this.chat);
                return true;
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        } else {
            // The media popup gets the same rule, but the emoji branch is tested first, so when
            // both show, one Back closes only the emoji popup.
            if (keyCode != KeyEvent.KEYCODE_BACK || this.chat.keyboardOpen || this.chat.mediaPopup == null || !this.chat.mediaPopup.isShowing()) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                this.chat.hideEmojiPanel();
                Chat.onMediaPopupDismissed(this.chat);
                return true;
            }
            return true;
        }
    }
}
