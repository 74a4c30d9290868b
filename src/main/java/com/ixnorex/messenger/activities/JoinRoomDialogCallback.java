/*
 * Confirmation handler run after a group is created from a chat. On OK it updates the group's
 * unread state through updateMessageNotRead, opens ChatPrivateRoom with the group name and id, and
 * finishes the creating activity.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

final class JoinRoomDialogCallback extends MaterialDialog.ButtonCallback {
    final CreateGroupFromChatTask owner;

    JoinRoomDialogCallback(CreateGroupFromChatTask createGroupFromChatTask) {
        this.owner = createGroupFromChatTask;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        ServiceConnexionXmpp.updateMessageNotRead(this.owner.groupId, true, true);
        dialog.dismiss();
        Intent chatRoomIntent = new Intent(this.owner.activity, ChatPrivateRoom.class);
        chatRoomIntent.setFlags(335544320);
        chatRoomIntent.putExtra("nom_groupe", this.owner.groupName);
        chatRoomIntent.putExtra("gid", this.owner.groupId);
        this.owner.activity.startActivity(chatRoomIntent);

        // Finishing after the room starts takes the creation screen off the back stack.
        this.owner.activity.finish();
    }
}
