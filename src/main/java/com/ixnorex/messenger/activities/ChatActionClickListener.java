/*
 * Click handler that toggles the chat's emoji panel through the Chat activity it holds.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class ChatActionClickListener implements View.OnClickListener {
    final Chat chat;

    ChatActionClickListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void onClick(View v) {
        this.chat.toggleEmojiPanel();
    }
}
