/*
 * Sends the room's message when the view is clicked; the sending logic stays in
 * ChatPublicRoom.sendMessage.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class PublicRoomThirdClickListener implements View.OnClickListener {
    final ChatPublicRoom room;

    PublicRoomThirdClickListener(ChatPublicRoom room) {
        this.room = room;
    }

    @Override
    public final void onClick(View view) {
        this.room.sendMessage();
    }
}
