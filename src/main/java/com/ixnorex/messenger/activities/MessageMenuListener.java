/*
 * Handles the choice made in a message's context menu. Item 0 copies the message label to the
 * clipboard, item 1 forwards the message through TransfertMessage, and item 2 deletes it from the
 * group message table and the room's list before refreshing the adapter.
 */
package com.ixnorex.messenger.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.dao.Conversation;

final class MessageMenuListener implements MaterialDialog.ListCallback {

    MessageMenuListener(ChatPublicRoom room, Conversation conversation) {
        super();
        this.room = room;
        this.message = conversation;
    }

    @Override
    public final void onSelection(MaterialDialog dialog, View itemView, int i, CharSequence text) {
        switch (i) {
            case 0: {
                final ClipboardManager clipboardManager = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
                // ClipData and setPrimaryClip need API 11, so on older versions nothing is copied.
                // The label serves as both the clip description and its text.
                if (Build.VERSION.SDK_INT >= 11) {
                    ClipData clip = ClipData.newPlainText(message.getLabel(), message.getLabel());
                    clipboardManager.setPrimaryClip(clip);
                    return;
                }
                break;
            }
            case 1:
                Intent intent = new Intent(room, TransfertMessage.class);
                intent.putExtra("type_message", message.getTotal());
                intent.putExtra("message", message.getLabel());
                room.startActivity(intent);
                break;
            case 2:
                try {
                    room.messageGroupDao.delete(message);
                    room.messages.remove(message);
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    // The adapter is refreshed even if the delete throws, but unlike the group
                    // menu, the list is not reloaded from the database.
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
