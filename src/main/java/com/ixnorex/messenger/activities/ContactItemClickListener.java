/*
 * Handles taps on a contact row in CreateRoomFromChat; every tap enables the create action, then
 * toggles the row's checkbox according to whether the selection support already reports that
 * position as checked.
 */
package com.ixnorex.messenger.activities;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnorex.messenger.R;

import org.lucasr.twowayview.ItemClickSupport;

final class ContactItemClickListener implements ItemClickSupport.OnItemClickListener {
	
	final CreateRoomFromChat owner;
	
	ContactItemClickListener(CreateRoomFromChat createRoomFromChat) {
        owner = createRoomFromChat;
	}

    @Override
    public final void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
        owner.setCreateItemEnabled(true);

        if (!owner.selectionSupport.isItemChecked(position)){
            ((AppCompatCheckBox)view.findViewById(R.id.checkBox)).setChecked(true);
            // Only the checking branch tells the selection support that data changed; the
            // unchecking branch just clears the box.
            owner.selectionSupport.onAdapterDataChanged();
            return;
        }
        ((AppCompatCheckBox)view.findViewById(R.id.checkBox)).setChecked(false);
    }
}
