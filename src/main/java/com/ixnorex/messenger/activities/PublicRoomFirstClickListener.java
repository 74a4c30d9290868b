/*
 * Forwards a click to the room's emoji panel toggle, so one button both opens and closes that
 * panel.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class PublicRoomFirstClickListener implements View.OnClickListener {
    final ChatPublicRoom room;

    PublicRoomFirstClickListener(ChatPublicRoom room) {
        this.room = room;
    }

    @Override
    public final void onClick(View view) {
        this.room.toggleEmojiPanel();
    }
}
