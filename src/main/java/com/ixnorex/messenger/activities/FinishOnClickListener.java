/*
 * Click listener that closes the given ChatPrivateRoom activity by calling finish() on any click.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {

	final ChatPrivateRoom room;
	
	FinishOnClickListener(ChatPrivateRoom room) {
		this.room = room;
	}

	public final void onClick(View view) {
		room.finish();
	}
}
