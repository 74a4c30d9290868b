/*
 * Chat listener whose processMessage ignores every incoming message. SendFileCallback passes it
 * when it opens a chat only to send an uploaded file.
 */
package com.ixnorex.messenger.service;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;

final class NoOpChatListener implements ChatMessageListener {
    final SendFileCallback owner;

    NoOpChatListener(SendFileCallback sendFileCallback) {
        this.owner = sendFileCallback;
    }

    @Override
    public final void processMessage(Chat chat, Message message) {
    }
}
