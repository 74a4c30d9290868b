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
        // Consumes only action id 4. Every other action gets the default editor handling.
        return ans == 4;
    }
}
