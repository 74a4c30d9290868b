/*
 * Text watcher that enables the room's dialogView only while the watched text holds a non-blank
 * character; the other two callbacks do nothing.
 */
package com.ixnorex.messenger.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class EmptyTextWatcher implements TextWatcher {
	
    final ChatPrivateRoom room;
    
    EmptyTextWatcher(ChatPrivateRoom room) {
    	super();
    	this.room = room;
    }
    
	public final void afterTextChanged(Editable s) {}
	
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Trimming makes whitespace-only input count as empty.
		room.dialogView.setEnabled(s.toString().trim().length() > 0);
	}
}
