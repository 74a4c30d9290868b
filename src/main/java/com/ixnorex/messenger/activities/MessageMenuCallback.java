/*
 * Handles a choice in a list dialog for one message, by fixed position, so the dialog's item order
 * must match. Position 0 copies the label to the clipboard, 1 opens TransfertMessage and 2 deletes
 * the message. Any other position does nothing.
 */
package com.ixnorex.messenger.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.dao.Conversation;

final class MessageMenuCallback implements MaterialDialog.ListCallback {

	final ChatPrivateRoom room;
    final Conversation message;
    
	MessageMenuCallback(ChatPrivateRoom room, Conversation message) {
		this.room = room;
		this.message = message;
	}

    public final void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        switch (which) {
            case 0:
                ClipboardManager clipboardManager = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
                // The label serves as both the clip's description and its text.
                ClipData clip = ClipData.newPlainText(message.getLabel(), message.getLabel());
                clipboardManager.setPrimaryClip(clip);
                break;
            case 1:
            	Intent messageForwardingIntent = new Intent(room, TransfertMessage.class);
                // getTotal() goes under type_message, beside the label under message.
                messageForwardingIntent.putExtra("type_message", message.getTotal());
                messageForwardingIntent.putExtra("message", message.getLabel());
                room.startActivity(messageForwardingIntent);
                break;
            case 2:
            	try {
            		// The database row goes first, then the in-memory list entry; the list is
            		// redrawn in finally even if either step throws.
            		room.messageGroupDao.delete(message);
                    room.messages.remove(message);
				} catch (Exception exception) {
					exception.printStackTrace();
				} finally {
					room.refreshMessageList();
				}
                break;
        }
    }
}
