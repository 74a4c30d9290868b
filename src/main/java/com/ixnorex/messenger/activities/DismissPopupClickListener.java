/*
 * Closes the room's emoji popup when the clicked view is tapped, and does nothing if the popup was
 * never created or is already hidden.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class DismissPopupClickListener implements View.OnClickListener {
    final ChatPublicRoom room;

    DismissPopupClickListener(ChatPublicRoom room) {
        this.room = room;
    }

    @Override
    public final void onClick(View view) {
        if (this.room.emojiPopup != null && this.room.emojiPopup.isShowing()) {
            this.room.hideEmojiPanel();
        }
    }
}
