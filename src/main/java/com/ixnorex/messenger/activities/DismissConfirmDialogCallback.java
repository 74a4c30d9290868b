package com.ixnorex.messenger.activities;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Same as ConfirmDialogCallback, except that onPositive also dismisses the dialog before reloading the
 * messages.
 */
final class DismissConfirmDialogCallback extends MaterialDialog.ButtonCallback {

	final ChatPrivateRoom room;
	
	DismissConfirmDialogCallback(ChatPrivateRoom room) {
		this.room = room;
	}
	
    public final void onPositive(MaterialDialog materialDialog) {
        super.onPositive(materialDialog);
        materialDialog.dismiss();
        room.refreshMessages();
    }

    public final void onNegative(MaterialDialog materialDialog) {
        super.onNegative(materialDialog);
        materialDialog.dismiss();
    }
}
