/*
 * Click handler on the status screen that shows a list dialog built from the pick_photo_items
 * string array. It passes the chosen entry to ChangeStatusDialogCallback, which is given this
 * listener.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.R;

final class PickPhotoClickListener implements View.OnClickListener {
	final ChangeStatus activity;

	PickPhotoClickListener(ChangeStatus activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		String[] items = this.activity.getResources().getStringArray(R.array.pick_photo_items);
		new MaterialDialog.Builder(this.activity).items(items).itemsCallback(new ChangeStatusDialogCallback(this)).show();
	}
}
