/*
 * Confirming the dialog reloads the chat screen's room info, and cancelling dismisses it.
 */
package com.ixnorex.messenger.activities;

import com.afollestad.materialdialogs.MaterialDialog;

final class ClearHistoryDialogCallback extends MaterialDialog.ButtonCallback {
    final ChatPublicRoom chatRoom;

    ClearHistoryDialogCallback(ChatPublicRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        // Reloading room info is the only action on confirm; nothing is deleted by this callback.
        chatRoom.loadRoomInfo();
    }

    @Override
    public final void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
        dialog.dismiss();
    }
}
