/*
 * Text watcher that asks the room to update the send button's visibility after every change to the
 * input text.
 */
package com.ixnorex.messenger.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class TextChangeWatcher implements TextWatcher {
    final ChatPrivateRoom room;

    TextChangeWatcher(final ChatPrivateRoom chatPrivateRoom) {
        this.room = chatPrivateRoom;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        this.room.updateSendButtonVisibility();
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }
}
