/*
 * Forwards a click to the room's media panel toggle, so one button both shows and hides that
 * panel.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class PublicRoomSecondClickListener implements View.OnClickListener {
    final ChatPublicRoom room;

    PublicRoomSecondClickListener(ChatPublicRoom room) {
        this.room = room;
    }

    @Override
    public final void onClick(View view) {
        this.room.toggleMediaPanel();
    }
}
