/*
 * Keeps Chat.pendingMessage in step with the typed text: each change that leaves the text
 * non-empty builds a fresh chat-type Smack Message whose body is the whole current text.
 */
package com.ixnorex.messenger.activities;

import android.text.Editable;
import android.text.TextWatcher;

import org.jivesoftware.smack.packet.Message;

final class MessageBodyWatcher implements TextWatcher {
    final Chat chat;

    MessageBodyWatcher(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        try {
            // Clearing the field builds nothing, so pendingMessage keeps the last non-empty text
            // rather than being reset.
            if (text.length() > 0) {
                this.chat.pendingMessage = new Message();
                this.chat.pendingMessage.setType(Message.Type.chat);
                this.chat.pendingMessage.setBody(text.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
