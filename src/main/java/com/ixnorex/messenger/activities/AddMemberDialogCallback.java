/*
 * Closes the add-member screen once the user confirms its dialog: the base callback runs first,
 * then the activity finishes.
 */
package com.ixnorex.messenger.activities;

import com.afollestad.materialdialogs.MaterialDialog;

final class AddMemberDialogCallback extends MaterialDialog.ButtonCallback {
    final AddNewMemberToRoom addMemberActivity;

    AddMemberDialogCallback(AddNewMemberToRoom addMemberActivity) {
        this.addMemberActivity = addMemberActivity;
    }
    @Override
    public final void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        addMemberActivity.finish();
    }
}
