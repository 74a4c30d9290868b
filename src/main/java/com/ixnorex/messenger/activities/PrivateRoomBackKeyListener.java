package com.ixnorex.messenger.activities;

import android.view.KeyEvent;
import android.view.View;

final class PrivateRoomBackKeyListener implements View.OnKeyListener {
    final ChatPrivateRoom room;

    PrivateRoomBackKeyListener(final ChatPrivateRoom chatPrivateRoom) {
        this.room = chatPrivateRoom;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        final boolean handled;
        // Back is consumed on both down and up so nothing else sees it, but the popup is
        // dismissed only on up.
        if (keyCode == KeyEvent.KEYCODE_BACK && !this.room.keyboardOpen && this.room.emojiPopup != null
                && this.room.emojiPopup.isShowing()) {
            if (event.getAction() == KeyEvent.ACTION_UP) this.room.hideEmojiPanelIfShowing();
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
