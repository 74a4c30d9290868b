/*
 * Handles the choice made in a group message's context menu. Item 0 forwards the message by
 * starting TransfertMessage with the message's total as type_message and its label as message.
 * Item 1 deletes the message from the group message table and the room's list, then reloads the
 * list from the database and refreshes the adapter. Any other index does nothing.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.ArrayList;

final class GroupMessageMenuListener implements MaterialDialog.ListCallback {

    GroupMessageMenuListener(ChatPublicRoom room, Conversation conversation) {
        super();
        this.room = room;
        this.message = conversation;
    }

    @Override
    public final void onSelection(MaterialDialog dialog, View itemView, int i, CharSequence text) {
        switch (i) {
            case 0: {
                // The total, direction and file-prefix checks pick between branches that each
                // start TransfertMessage with the same two extras, so every message reaches the
                // forward screen.
                if (message.getTotal().intValue() != AppUtils.choiceFirst
                        && message.getTotal().intValue() != AppUtils.choiceFourth) {
                    Intent intent = new Intent(room, TransfertMessage.class);
                    intent.putExtra("type_message", message.getTotal());
                    intent.putExtra("message", message.getLabel());
                    room.startActivity(intent);
                    break;
                }
                if (message.getDirection().intValue() == 1) {
                    if (message.getLabel().contains("file::#::")) {
                        Intent intent = new Intent(room, TransfertMessage.class);
                        intent.putExtra("type_message", message.getTotal());
                        intent.putExtra("message", message.getLabel());
                        room.startActivity(intent);
                        break;
                    }
                    Intent intent = new Intent(room, TransfertMessage.class);
                    intent.putExtra("type_message", message.getTotal());
                    intent.putExtra("message", message.getLabel());
                    room.startActivity(intent);
                    break;
                }
                Intent intent = new Intent(room, TransfertMessage.class);
                intent.putExtra("type_message", message.getTotal());
                intent.putExtra("message", message.getLabel());
                room.startActivity(intent);
                break;
            }
            case 1:
                try {
                    // If the delete throws, the list removal is skipped, but the finally block
                    // still rebuilds the list.
                    room.messageGroupDao.delete(message);
                    room.messages.remove(message);
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    // Reload the room's messages from the database
                    room.messages = new ArrayList<Conversation>(room.messageGroupDao.queryBuilder().where(MessageGroupDao.Properties.GroupId.eq(room.groupId)).build().list());
                    room.refreshAdapter();
                }
                break;
            default:
                break;
        }
    }

    final ChatPublicRoom room;
    final Conversation message;

}
