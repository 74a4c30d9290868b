/*
 * Handles a tap on a contact row in CreateRoom. Every tap enables the activity's menu and flips
 * the row's checkbox.
 */
package com.ixnorex.messenger.activities;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnorex.messenger.R;

import org.lucasr.twowayview.ItemClickSupport;

final class CreateRoomItemClickListener implements ItemClickSupport.OnItemClickListener {

	final CreateRoom activity;

	CreateRoomItemClickListener(final CreateRoom activity){
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final RecyclerView recyclerView, final View view, final int position, final long id) {
		this.activity.setMenuEnabled(true);

		// Only checking a box tells the selection helper that data changed. Unchecking just clears
		// the checkbox view.
		if (!this.activity.selection.isItemChecked(position)) {
			((AppCompatCheckBox) view.findViewById(R.id.checkBox)).setChecked(true);
			this.activity.selection.onAdapterDataChanged();
		} else {
			((AppCompatCheckBox) view.findViewById(R.id.checkBox)).setChecked(false);
		}
	}
}
