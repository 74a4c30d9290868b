/*
 * Smack chat message listener for the Chat activity. Its processMessage is empty, so no packet
 * passed to it has any effect.
 */
package com.ixnorex.messenger.activities;

import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;

final class EmptyChatMessageListener
implements ChatMessageListener {
    final Chat activity;

    EmptyChatMessageListener(Chat chat) {
        this.activity = chat;
    }

    @Override
    public final void processMessage(org.jivesoftware.smack.chat.Chat chat, Message message) {
    }
}
