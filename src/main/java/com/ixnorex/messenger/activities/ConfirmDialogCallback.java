package com.ixnorex.messenger.activities;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * onPositive reloads the messages without dismissing the dialog here, and onNegative only
 * dismisses it.
 */
final class ConfirmDialogCallback extends MaterialDialog.ButtonCallback {

	final ChatPrivateRoom room;
	
	ConfirmDialogCallback(ChatPrivateRoom room) {
		this.room = room;
	}
	
    public final void onPositive(MaterialDialog materialDialog) {
        super.onPositive(materialDialog);
        room.refreshMessages();
    }

    public final void onNegative(MaterialDialog materialDialog) {
        super.onNegative(materialDialog);
        materialDialog.dismiss();
    }
}
