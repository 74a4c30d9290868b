package com.ixnorex.messenger.activities;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnorex.messenger.R;

import org.lucasr.twowayview.ItemClickSupport;

final class AddNewMemberItemClickListener implements ItemClickSupport.OnItemClickListener {

	final AddNewMemberToRoom activity;

	AddNewMemberItemClickListener(final AddNewMemberToRoom activity){
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final RecyclerView recyclerView, final View view, final int position, final long id) {
		// Any tap enables the add action, even one that unchecks an item.
		this.activity.setMenuEnabled(true);

		// The row's box follows the tap; the selection itself is toggled by ItemClickSupport.
		if (!this.activity.selection.isItemChecked(position)) {
			((AppCompatCheckBox) view.findViewById(R.id.checkBox)).setChecked(true);
			this.activity.selection.onAdapterDataChanged();
		} else {
			((AppCompatCheckBox) view.findViewById(R.id.checkBox)).setChecked(false);
		}
	}
}
