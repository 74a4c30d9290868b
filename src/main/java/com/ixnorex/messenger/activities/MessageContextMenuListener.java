/*
 * List-dialog callback for a message's context menu. Choice 0 copies the body, choice 1 opens
 * TransfertMessage with the type and body, and choice 2 deletes the message. Other choices do
 * nothing.
 */
package com.ixnorex.messenger.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.ixnorex.messenger.dao.ChatMessage;

final class MessageContextMenuListener
implements com.afollestad.materialdialogs.MaterialDialog.ListCallback {
    final Chat chat;
    final ChatMessage message;

    MessageContextMenuListener(Chat chat, ChatMessage chatMessage) {
        this.chat = chat;
        this.message = chatMessage;
    }

    @Override
    public final void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, android.view.View itemView, int which, CharSequence text) {
        switch (which) {
            default: {
                return;
            }
            // The body is used both as the clip's label and as its text.
            case 0: {
                ((ClipboardManager) this.chat.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(this.message.getBody(), this.message.getBody()));
                return;
            }
            case 1: {
                Intent intent = new Intent(this.chat, TransfertMessage.class);
                intent.putExtra("type_message", this.message.getType());
                intent.putExtra("message", this.message.getBody());
                this.chat.startActivity(intent);
                return;
            }
            // Case 2 falls out of the switch into the delete below.
            case 2:
        }
        try {
            this.chat.messageDao.delete(this.message);
            // The message leaves the in-memory list only after the database delete succeeds. The
            // finally block refreshes the screen in either case.
            this.chat.messages.remove(this.message);
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
        finally {
            this.chat.refreshMessageList();
        }
    }
}
