package com.ixnorex.messenger.activities;

/**
 * Same as ConfirmDialogCallback, except that a also dismisses the dialog before reloading the
 * messages.
 */
final class DismissConfirmDialogCallback extends com.afollestad.materialdialogs.l {

	final ChatPrivateRoom room;
	
	DismissConfirmDialogCallback(ChatPrivateRoom room) {
		this.room = room;
	}
	
    public final void a(com.afollestad.materialdialogs.f materialDialog) {
        super.a(materialDialog);
        materialDialog.dismiss();
        room.refreshMessages();
    }

    public final void b(com.afollestad.materialdialogs.f materialDialog) {
        super.b(materialDialog);
        materialDialog.dismiss();
    }
}
