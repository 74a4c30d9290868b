/*
 * Click listener that passes every click to the room's toggleEmojiPanel, whichever view was
 * clicked.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class ChatButtonOneListener implements View.OnClickListener {
    final ChatPrivateRoom room;

    ChatButtonOneListener(final ChatPrivateRoom chatPrivateRoom) {
        this.room = chatPrivateRoom;
    }

    @Override
    public void onClick(final View v) {
        this.room.toggleEmojiPanel();
    }
}
