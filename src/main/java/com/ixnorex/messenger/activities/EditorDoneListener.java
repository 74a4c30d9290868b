package com.ixnorex.messenger.activities;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorDoneListener implements TextView.OnEditorActionListener {
    final ChatPrivateRoom room;

    EditorDoneListener(final ChatPrivateRoom chatPrivateRoom) {
        this.room = chatPrivateRoom;
    }

    @Override
    public boolean onEditorAction(TextView ev, int ans, KeyEvent ct) {
        // Action id 4 is IME_ACTION_SEND: it does what the send button does and is reported
        // handled. Every other action gets the default editor handling.
        if (ans == 4) this.room.sendButton.performClick();
        return ans == 4;
    }
}
