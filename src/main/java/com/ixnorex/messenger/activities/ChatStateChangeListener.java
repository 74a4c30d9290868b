/*
 * Smack chat-state listener bound to a Chat activity. It reacts only to the contact's state
 * changes. Its message callback is empty, so message packets are left to other listeners.
 */
package com.ixnorex.messenger.activities;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.ChatStateListener;

import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.utility.AppUtils;

final class ChatStateChangeListener
implements ChatStateListener {
    final Chat activity;

    ChatStateChangeListener(Chat chat) {
        this.activity = chat;
    }

    @Override
    public final void processMessage(org.jivesoftware.smack.chat.Chat chat, Message message) {
    }

    @Override
    public final void stateChanged(org.jivesoftware.smack.chat.Chat chat, ChatState chatState) {
        // Only active and composing are handled. Any other state falls to default and changes
        // nothing.
        switch (chatState) {
            case active:
                try {
                    // One failing update ends the whole loop through the catch, which leaves the
                    // later messages unchanged.
                    for (ChatMessage chatMessage : this.activity.messages) {
                        // When the contact becomes active, the loaded outgoing messages that were
                        // sent or delivered get status typeWork (read) and are saved. Errors are
                        // dropped silently, and the screen is still refreshed and contact details
                        // reloaded.
                        if (chatMessage.getDirection() == 1 && (chatMessage.getStatus() == AppUtils.sentCount || chatMessage.getStatus() == AppUtils.typeMobile)) {
                            chatMessage.setStatus(AppUtils.typeWork);
                            this.activity.messageDao.update(chatMessage);
                        }
                    }
                }
                catch (Exception exception) {
                }
                finally {
                    // Screen work goes through the UI thread here, as in the composing case.
                    this.activity.refreshOnUiThread();
                    this.activity.loadContactDetails();
                }
                break;
            case composing:
                // The title change is posted with runOnUiThread because views may only be changed
                // on the UI thread.
                this.activity.runOnUiThread(new ComposingStateRunnable(this));
                break;
            default:
                break;
        }
    }
}
