package com.ixnorex.messenger.activities;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.l;

final class AddMemberDialogCallback extends l {
    final AddNewMemberToRoom addMemberActivity;

    AddMemberDialogCallback(AddNewMemberToRoom addMemberActivity) {
        this.addMemberActivity = addMemberActivity;
    }
    @Override
    public final void a(f dialog) {
        super.a(dialog);
        // Closes AddNewMemberToRoom after the superclass handling of the same dialog.
        addMemberActivity.finish();
    }
}
