package com.ixnorex.messenger.activities;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.l;

final class DismissAndClearDialogCallback extends l {
    final ChatPublicRoom chatRoom;

    DismissAndClearDialogCallback(ChatPublicRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    @Override
    public final void a(f dialog) {
        super.a(dialog);
        // Dismisses first, so the dialog is gone before loadRoomInfo runs.
        dialog.dismiss();
        chatRoom.loadRoomInfo();
    }

    @Override
    public final void b(f dialog) {
        super.b(dialog);
        dialog.dismiss();
    }
}
