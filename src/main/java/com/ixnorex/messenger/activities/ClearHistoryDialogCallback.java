package com.ixnorex.messenger.activities;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.l;

final class ClearHistoryDialogCallback extends l {
    final ChatPublicRoom chatRoom;

    ClearHistoryDialogCallback(ChatPublicRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    @Override
    public final void a(f dialog) {
        super.a(dialog);
        // Reloads room info. Unlike b, this path does not call dismiss() itself.
        chatRoom.loadRoomInfo();
    }

    @Override
    public final void b(f dialog) {
        super.b(dialog);
        dialog.dismiss();
    }
}
