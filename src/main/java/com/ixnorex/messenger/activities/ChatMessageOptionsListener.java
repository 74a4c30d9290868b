/*
 * List-dialog callback for a chat message's options. Choice 0 opens TransfertMessage with the
 * message's type and body, and choice 1 deletes the message. Other choices do nothing. After a
 * delete attempt, whether it succeeded or failed, the conversation is reloaded from the database
 * in ascending timestamp order and the screen is refreshed. The forward choice returns before the
 * try block, so no reload runs for it.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;

import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.dao.MessageDao.Properties;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.ArrayList;

final class ChatMessageOptionsListener
implements com.afollestad.materialdialogs.MaterialDialog.ListCallback {
    final Chat chat;
    final ChatMessage message;

    ChatMessageOptionsListener(Chat chat, ChatMessage chatMessage) {
        this.chat = chat;
        this.message = chatMessage;
    }

    @Override
    public final void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, android.view.View itemView, int which, CharSequence text) {
        switch (which) {
            default: {
                return;
            }
            case 0: {
                Intent intent;
                // Every nested branch builds and starts the same intent, so the type, direction
                // and upload-URL checks give the same result for any message.
                if (this.message.getType() == AppUtils.choiceNone || this.message.getType() == AppUtils.choiceFourth) {
                    if (this.message.getDirection() == 1) {
                        if (this.message.getBody().contains(AppUtils.uploadsUrl)) {
                            intent = new Intent(this.chat, TransfertMessage.class);
                            intent.putExtra("type_message", this.message.getType());
                            intent.putExtra("message", this.message.getBody());
                            this.chat.startActivity(intent);
                            return;
                        }
                        intent = new Intent(this.chat, TransfertMessage.class);
                        intent.putExtra("type_message", this.message.getType());
                        intent.putExtra("message", this.message.getBody());
                        this.chat.startActivity(intent);
                        return;
                    }
                    intent = new Intent(this.chat, TransfertMessage.class);
                    intent.putExtra("type_message", this.message.getType());
                    intent.putExtra("message", this.message.getBody());
                    this.chat.startActivity(intent);
                    return;
                }
                intent = new Intent(this.chat, TransfertMessage.class);
                intent.putExtra("type_message", this.message.getType());
                intent.putExtra("message", this.message.getBody());
                this.chat.startActivity(intent);
                return;
            }
            // Case 1 has no body and falls out of the switch into the delete below.
            case 1:
        }
        // A failing delete is only printed. The return in either block still lets the finally
        // block reload and refresh.
        try {
            this.chat.messageDao.delete(this.message);
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
        finally {
            // Reload the conversation with this contact from the database
            this.chat.messages = new ArrayList(this.chat.messageDao.queryBuilder().where(Properties.fromTo.eq((Object) this.chat.contactNumber.trim())).orderAsc(Properties.timestampMilliseconde).build().list());
            // The list is refreshed only after messages has been replaced, so the view shows the
            // reloaded rows. The contact number is trimmed before it is matched against fromTo.
            this.chat.refreshMessageList();
        }
    }
}
