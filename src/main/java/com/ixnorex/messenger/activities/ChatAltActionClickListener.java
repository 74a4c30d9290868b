package com.ixnorex.messenger.activities;

import android.view.View;

/**
 * Does the same as ChatMediaClickListener: each click toggles the media panel.
 */
final class ChatAltActionClickListener
implements View.OnClickListener {
    final Chat chat;

    ChatAltActionClickListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void onClick(View view) {
        this.chat.toggleMediaPanel();
    }
}
