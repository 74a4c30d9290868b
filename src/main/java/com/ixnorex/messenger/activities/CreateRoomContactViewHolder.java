/*
 * Keeps references to the checkbox, circular avatar and name text of one contact row created by
 * ContactsAdapter; the view lookups run once in the constructor, so bindContact can set each view
 * directly on every rebind.
 */
package com.ixnorex.messenger.activities;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnorex.messenger.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class CreateRoomContactViewHolder extends RecyclerView.ViewHolder {
	public AppCompatCheckBox checkBox;
	public CircleImageView avatarView;
	public TextView nameView;

    final ContactsAdapter owner;

    public CreateRoomContactViewHolder(ContactsAdapter contactsAdapter, View view) {
        super(view);
		owner = contactsAdapter;
        nameView = (TextView) view.findViewById(R.id.nom_contact);
        checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkBox);
		avatarView = (CircleImageView) view.findViewById(R.id.image_contact);
	}
}
