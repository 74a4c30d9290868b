/*
 * Closes the CreateRoomFromChat activity given to the constructor by calling its finish method
 * each time the view it listens on is clicked.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

/**
 * Click listener that closes the owning CreateRoomFromChat activity.
 */
final class CreateRoomFinishClickListener implements View.OnClickListener {

    final CreateRoomFromChat owner;
	
	CreateRoomFinishClickListener(CreateRoomFromChat createRoomFromChat) {
        owner = createRoomFromChat;
	}

	@Override
	public final void onClick(View view) {
        owner.finish();
	}
}
