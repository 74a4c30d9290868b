/*
 * Click listener that closes the AddNewMemberToRoom screen it was built with, by calling that
 * activity's finish() method.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

/*
 * Closes the screen when clicked
 */
final class AddNewMemberCloseListener implements View.OnClickListener {
    final AddNewMemberToRoom room;

    AddNewMemberCloseListener(AddNewMemberToRoom chat) {
        this.room = chat;
    }

    @Override
    public final void onClick(View v) {
        room.finish();
    }
}
