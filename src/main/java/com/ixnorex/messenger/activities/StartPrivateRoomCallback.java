/*
 * Positive-button handler for the dialog shown after CreateGroupTask creates a group. It updates
 * the group's unread-message state through ServiceConnexionXmpp and dismisses the dialog. It then
 * opens ChatPrivateRoom with the group's name and id and finishes the creating activity.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

final class StartPrivateRoomCallback extends MaterialDialog.ButtonCallback {

    final CreateGroupTask owner;

    StartPrivateRoomCallback(CreateGroupTask createGroupTask) {
        owner = createGroupTask;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        ServiceConnexionXmpp.updateMessageNotRead(owner.groupId, true, true);
        dialog.dismiss();
        final Intent intent = new Intent(owner.activity, ChatPrivateRoom.class);
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
        intent.setFlags(335544320);
        intent.putExtra("nom_groupe", owner.groupName);
        intent.putExtra("gid", owner.groupId);
        owner.activity.startActivity(intent);
        owner.activity.finish();
    }
}
