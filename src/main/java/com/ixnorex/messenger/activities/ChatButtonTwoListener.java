/*
 * Click listener that passes every click to the room's toggleMediaPanel, whichever view was
 * clicked.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class ChatButtonTwoListener implements View.OnClickListener {
    final ChatPrivateRoom room;

    ChatButtonTwoListener(final ChatPrivateRoom chatPrivateRoom) {
        this.room = chatPrivateRoom;
    }

    @Override
    public void onClick(final View v) {
        this.room.toggleMediaPanel();
    }
}
