/*
 * On click, starts DetailsContact for the first contact found by the LoadContactPhotoRunnable that
 * attached this listener.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.view.View;

import com.ixnorex.messenger.dao.Numero;

final class OpenContactDetailsListener implements View.OnClickListener {
    final LoadContactPhotoRunnable parent;

    OpenContactDetailsListener(LoadContactPhotoRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.parent.room, DetailsContact.class);
        // The contact id travels in the "id_ct" extra, taken from the parent's current list.
        intent.putExtra("id_ct", this.parent.contacts.get(0).getContact().getId());
        this.parent.room.startActivity(intent);
    }
}
