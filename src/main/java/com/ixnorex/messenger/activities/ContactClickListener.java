/*
 * Opens DetailsContact for the first contact found by the owning avatar loader and passes that
 * contact's id as the id_ct extra.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.view.View;

final class ContactClickListener implements View.OnClickListener {
    final LoadContactAvatarRunnable owner;

    ContactClickListener(final LoadContactAvatarRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public void onClick(final View v) {
        final Intent i = new Intent(this.owner.room, DetailsContact.class);
        // The list is read at click time, and the loader attaches this listener only after it
        // finds at least one contact.
        i.putExtra("id_ct", this.owner.contacts.get(0).getContact().getId());
        this.owner.room.startActivity(i);
    }
}
