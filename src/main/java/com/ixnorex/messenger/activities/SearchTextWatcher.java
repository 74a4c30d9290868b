/*
 * Keeps the send button's visibility in step with the input text by asking the room to re-evaluate
 * it on every text change.
 */
package com.ixnorex.messenger.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final ChatPublicRoom room;

    SearchTextWatcher(ChatPublicRoom room) {
        this.room = room;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for each edit, deletions included.
        this.room.updateSendButtonVisibility();
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
