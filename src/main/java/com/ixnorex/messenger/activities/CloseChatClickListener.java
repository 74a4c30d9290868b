/*
 * Closes the chat screen on click: it tells the peer the conversation state is gone, opens
 * MainActivity when fromPush is 1, then finishes.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.view.View;

import org.jivesoftware.smackx.chatstates.ChatState;

final class CloseChatClickListener implements View.OnClickListener {
    final Chat chat;

    CloseChatClickListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void onClick(View v) {
        // A failure to send the state is only printed, so the screen still closes.
        try {
            this.chat.chatStateManager.setCurrentState(ChatState.gone, this.chat.smackChat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.chat.fromPush == 1) {
            this.chat.startActivity(new Intent(this.chat, MainActivity.class));
        }
        this.chat.finish();
    }
}
