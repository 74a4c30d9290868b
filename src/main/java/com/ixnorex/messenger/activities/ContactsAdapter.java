/*
 * RecyclerView adapter that lists contacts for CreateRoom. onCreateViewHolder inflates a
 * group-creation row and wraps it in a CreateRoomContactViewHolder. onBindViewHolder fills in the
 * name, loads the avatar with Glide and sets the checkbox from CreateRoom's selection. The row
 * count is the size of the list passed to the constructor, which is kept by reference rather than
 * copied.
 */
package com.ixnorex.messenger.activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

import java.util.ArrayList;
import java.util.List;

public final class ContactsAdapter extends RecyclerView.Adapter {
	private final Context context;
	private final List<Contact> contacts;

    final CreateRoom room;

    public ContactsAdapter(CreateRoom room, Context context, ArrayList<Contact> contact) {
		super();
        this.room = room;
        this.context = context;
        contacts = contact;
	}
	private CreateRoomContactViewHolder createViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_list_contact_create_group, parent, false);
		return new CreateRoomContactViewHolder(this, view);
	}

    private void bindContact(CreateRoomContactViewHolder holder, int position){
        holder.nameView.setText(contacts.get(position).getNom());
        // Each bind overwrites room.groupName with the photo file name derived from the contact's
        // first number; a contact with an empty number list makes get(0) throw.
        room.groupName = ServiceConnexionXmpp.getPhotoFileName(contacts.get(position).getNumeros().get(0).getContact());
        // Every contact is shown with the default photo.
        Glide.with(room).load(Integer.valueOf(R.drawable.tex_default_photo))
                .placeholder(R.drawable.tex_default_photo).error(R.drawable.tex_default_photo)
                .override(150, 150).centerCrop().into(holder.avatarView);
        // Both branches set the checkbox explicitly, because a recycled holder keeps the checked
        // state of the row it showed before.
        if (room.selection.isItemChecked(position)){
            holder.checkBox.setChecked(true);
            return;
        }
        holder.checkBox.setChecked(false);
    }

	@Override
	public final int getItemCount() {
        return contacts.size();
    }

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindContact((CreateRoomContactViewHolder)holder, position);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createViewHolder(parent);
	}
}
