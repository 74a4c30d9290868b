/*
 * Enables the chat screen's positive button only while the typed text holds at least one
 * non-whitespace character; the other two callbacks do nothing.
 */
package com.ixnorex.messenger.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class SendButtonTextWatcher implements TextWatcher {
    final ChatPublicRoom chatRoom;

    SendButtonTextWatcher(ChatPublicRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    @Override
    public final void afterTextChanged(Editable text) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, "  " trims to length 0 and disables the button, while " a " trims to "a"
        // and enables it.
        chatRoom.positiveButton.setEnabled((s.toString().trim().length() > 0));
    }
}
