/*
 * Click listener that closes the room's emoji popup when that popup exists and is showing.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class PopupDismissClickListener implements View.OnClickListener {
    final ChatPrivateRoom room;

    PopupDismissClickListener(final ChatPrivateRoom chatPrivateRoom) {
        this.room = chatPrivateRoom;
    }

    @Override
    public void onClick(final View v) {
        // The null check covers a popup that was never created.
        if (this.room.emojiPopup != null && this.room.emojiPopup.isShowing()) {
            this.room.hideEmojiPanelIfShowing();
        }
    }
}
