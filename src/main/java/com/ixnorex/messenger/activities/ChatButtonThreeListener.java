/*
 * Click listener that makes the room send its message on every click, whichever view fired it.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class ChatButtonThreeListener implements View.OnClickListener {
    final ChatPrivateRoom room;

    ChatButtonThreeListener(final ChatPrivateRoom chatPrivateRoom) {
        this.room = chatPrivateRoom;
    }

    @Override
    public void onClick(final View v) {
        this.room.sendMessage();
    }
}
