package com.ixnorex.messenger.activities;

import android.view.KeyEvent;
import android.widget.TextView;

final class ImeDoneListener implements TextView.OnEditorActionListener {
    final ChatPublicRoom room;

    ImeDoneListener(ChatPublicRoom room) {
        this.room = room;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // 4 is EditorInfo.IME_ACTION_SEND. Returning true consumes it, and any other action is
        // left to default handling.
        return actionId == 4;
    }
}
