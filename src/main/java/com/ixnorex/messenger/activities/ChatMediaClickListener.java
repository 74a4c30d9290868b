/*
 * Click listener that toggles the chat's media panel on each click.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class ChatMediaClickListener
implements View.OnClickListener {
    final Chat chat;

    ChatMediaClickListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void onClick(View view) {
        this.chat.toggleMediaPanel();
    }
}
