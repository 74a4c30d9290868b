/*
 * Consumes Back while the emoji popup shows and the keyboard is hidden, closing the panel on
 * key-up. It also consumes an Enter key-down, and every other key is passed on.
 */
package com.ixnorex.messenger.activities;

import android.view.KeyEvent;
import android.view.View;

final class RoomKeyListener implements View.OnKeyListener {

    RoomKeyListener(ChatPublicRoom room) {
        super();
        this.room = room;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        boolean flag = true;

        if (i == KeyEvent.KEYCODE_BACK && !room.keyboardVisible && room.emojiPopup != null && room.emojiPopup.isShowing()) {
            // The key-down is consumed too, but only the key-up hides the panel, so it hides once
            // per press.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                room.hideEmojiPanel();
            }
        } else if (i != KeyEvent.KEYCODE_ENTER || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            flag = false;
        }
        return flag;
    }

    final ChatPublicRoom room;
}
