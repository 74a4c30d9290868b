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
        // Returning true consumes IME_ACTION_SEND, and any other action is left to default
        // handling.
        return actionId == EditorInfo.IME_ACTION_SEND;
    }
}
