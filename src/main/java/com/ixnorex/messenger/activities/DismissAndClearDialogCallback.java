/*
 * Handles a two-button dialog on the chat screen: confirming dismisses the dialog and then reloads
 * the room info, while cancelling only dismisses it.
 */
package com.ixnorex.messenger.activities;

import com.afollestad.materialdialogs.MaterialDialog;

final class DismissAndClearDialogCallback extends MaterialDialog.ButtonCallback {
    final ChatPublicRoom chatRoom;

    DismissAndClearDialogCallback(ChatPublicRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        // The dialog is closed before the reload starts.
        dialog.dismiss();
        chatRoom.loadRoomInfo();
    }

    @Override
    public final void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
        dialog.dismiss();
    }
}
