/*
 * Closes the CreateRoom screen when the attached view is clicked.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class CreateRoomCloseListener implements View.OnClickListener {

	final CreateRoom activity;

	CreateRoomCloseListener(final CreateRoom activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		this.activity.finish();
	}
}
