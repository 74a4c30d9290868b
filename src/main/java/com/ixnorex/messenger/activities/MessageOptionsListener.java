/*
 * Acts on a choice from a message's option dialog: the first entry forwards the message by opening
 * TransfertMessage, the second deletes it from the DAO and from the room's list, and any other
 * entry does nothing.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.ArrayList;

final class MessageOptionsListener implements MaterialDialog.ListCallback {
    final ChatPrivateRoom room;
    final Conversation msg;

    MessageOptionsListener(final ChatPrivateRoom chatPrivateRoom, final Conversation msg) {
        this.room = chatPrivateRoom;
        this.msg = msg;
    }

    @Override
    public void onSelection(final MaterialDialog dialog, final View itemView, final int choice, final CharSequence text) {
        switch (choice) {
            case 0:
                // Every branch below starts TransfertMessage with the same two extras,
                // type_message from getTotal and message from getLabel, so the tests on getTotal,
                // getUnreadCount and the uploads URL do not change what is launched.
                if (this.msg.getTotal().intValue() != AppUtils.choiceFourth
                        && this.msg.getTotal().intValue() != AppUtils.choiceFourth) {
                    final Intent i = new Intent(this.room,
                            TransfertMessage.class);
                    i.putExtra("type_message", this.msg.getTotal());
                    i.putExtra("message", this.msg.getLabel());
                    this.room.startActivity(i);
                } else if (this.msg.getUnreadCount().intValue() == 1) {
                    if (this.msg.getLabel().contains(AppUtils.uploadsUrl)) {
                        final Intent i = new Intent(this.room,
                                TransfertMessage.class);
                        i.putExtra("type_message", this.msg.getTotal());
                        i.putExtra("message", this.msg.getLabel());
                        this.room.startActivity(i);
                    } else {
                        final Intent i = new Intent(this.room, TransfertMessage.class);
                        i.putExtra("type_message", this.msg.getTotal());
                        i.putExtra("message", this.msg.getLabel());
                        this.room.startActivity(i);
                    }
                } else {
                    final Intent i = new Intent(this.room, TransfertMessage.class);
                    i.putExtra("type_message", this.msg.getTotal());
                    i.putExtra("message", this.msg.getLabel());
                    this.room.startActivity(i);
                }
                break;
            case 1:

                // Delete and list removal share one try, so if the DAO delete throws, the message
                // stays in the list until the reload below.
                try {
                    this.room.messageGroupDao.delete(this.msg);
                    this.room.messages.remove(this.msg);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not the delete worked: the list is rebuilt from every stored
                    // message of the group as a new ArrayList that replaces the old list object,
                    // and is then redrawn.
                    this.room.messages = new ArrayList<Conversation>(this.room.messageGroupDao.queryBuilder().where(MessageGroupDao.Properties.GroupeName.eq(this.room.groupId)).build().list());
                    this.room.refreshMessageList();
                }
                break;

            default:
                break;
        }
    }
}
