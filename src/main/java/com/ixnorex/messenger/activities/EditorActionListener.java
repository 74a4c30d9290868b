package com.ixnorex.messenger.activities;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
    final Chat chat;

    EditorActionListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Action id 4 is IME_ACTION_SEND: it does what the send button does and is reported
        // handled.
        if (i == 4) {
            this.chat.chatSendMessageButton.performClick();
            return true;
        }
        return false;
    }
}
