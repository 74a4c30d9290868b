/*
 * Starts the ChangeStatus screen from the room when the user's own photo, wired by
 * LoadPublicRoomProfilePhotoRunnable, is clicked; the click reaches the room through that parent
 * runnable.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.view.View;

final class OpenStatusClickListener implements View.OnClickListener {
    final LoadPublicRoomProfilePhotoRunnable parent;

    OpenStatusClickListener(LoadPublicRoomProfilePhotoRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View view) {
        this.parent.room.startActivity(new Intent(this.parent.room, ChangeStatus.class));
    }
}
