/*
 * Opens DetailsContact for the contact that LoadPublicRoomAvatarRunnable matched when the avatar
 * is clicked.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.view.View;

import com.ixnorex.messenger.dao.Numero;

final class OpenContactAvatarListener implements View.OnClickListener {
    final LoadPublicRoomAvatarRunnable parent;

    OpenContactAvatarListener(LoadPublicRoomAvatarRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.parent.room, DetailsContact.class);
        // The id goes under the "id_ct" extra and is read from the parent's list at click time.
        intent.putExtra("id_ct", this.parent.contacts.get(0).getContact().getId());
        this.parent.room.startActivity(intent);
    }
}
