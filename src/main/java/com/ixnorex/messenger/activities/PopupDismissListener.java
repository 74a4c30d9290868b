/*
 * On click, closes whichever of the emoji and media popups is showing, using the same
 * hide-and-notify pair as the Back key handler.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class PopupDismissListener implements View.OnClickListener {
    final Chat chat;

    PopupDismissListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void onClick(View v) {
        if (this.chat.emojiPopup != null && this.chat.emojiPopup.isShowing()) {
            this.chat.hideMediaPanel();
            Chat.onEmojiPopupDismissed(this.chat);
        }
        // This is a separate check, not an else, so one click can close both popups.
        if (this.chat.mediaPopup != null && this.chat.mediaPopup.isShowing()) {
            this.chat.hideEmojiPanel();
            Chat.onMediaPopupDismissed(this.chat);
        }
    }
}
