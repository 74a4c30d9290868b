/*
 * Opens ChangeStatus from the room held by the owning profile-photo loader whenever the photo is
 * clicked.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.view.View;

final class ProfilePhotoClickListener implements View.OnClickListener {
    final LoadProfilePhotoRunnable owner;

    ProfilePhotoClickListener(final LoadProfilePhotoRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public void onClick(final View v) {
        this.owner.room.startActivity(new Intent(this.owner.room, ChangeStatus.class));
    }
}
