package com.ixnorex.messenger.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ImeDoneListener implements TextView.OnEditorActionListener {
    final ChatPublicRoom room;

    ImeDoneListener(ChatPublicRoom room) {
        this.room = room;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // IME_ACTION_SEND does what the send button does and is consumed, and any other action
        // is left to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) this.room.sendButton.performClick();
        return actionId == EditorInfo.IME_ACTION_SEND;
    }
}
