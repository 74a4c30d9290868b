package com.ixnorex.messenger.activities;

/**
 * a reloads the messages without dismissing the dialog here, and b only dismisses it.
 */
final class ConfirmDialogCallback extends com.afollestad.materialdialogs.l {

	final ChatPrivateRoom room;
	
	ConfirmDialogCallback(ChatPrivateRoom room) {
		this.room = room;
	}
	
    public final void a(com.afollestad.materialdialogs.f materialDialog) {
        super.a(materialDialog);
        room.refreshMessages();
    }

    public final void b(com.afollestad.materialdialogs.f materialDialog) {
        super.b(materialDialog);
        materialDialog.dismiss();
    }
}
