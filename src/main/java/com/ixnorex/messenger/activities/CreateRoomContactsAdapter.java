/*
 * Binds a list of Contact entries into RecyclerView rows showing a name, a default photo and a
 * check box. On each bind, the check state is copied from the CreateRoomFromChat selection support
 * into the box. The first row whose number matches the chat's contact number is marked checked,
 * and a flag keeps this from happening more than once for the adapter's lifetime. Binding also
 * writes a photo file name into the activity's groupName field.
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
import java.util.Iterator;
import java.util.List;

/**
 * Recycler adapter listing contacts for a room built from an existing chat. The check state lives
 * in chat.selectionSupport, not in the rows.
 */
public final class CreateRoomContactsAdapter extends RecyclerView.Adapter
{

    final CreateRoomFromChat chat;
    private final List<Contact> contacts;
    private final Context context;
    /**
     * Set on the first match, so rebinding that row later does not check it again, even after the
     * user has unchecked it.
     */
    private boolean originPreChecked;

    public CreateRoomContactsAdapter(CreateRoomFromChat createRoomFromChat, Context context, ArrayList contacts) {
        this.chat = createRoomFromChat;
        this.context = context;
        this.contacts = contacts;
    }

    private ContactViewHolder createHolder(ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.item_list_contact_create_group, parent, false);
        return new ContactViewHolder(this, view);
    }

    private void bindHolder(ContactViewHolder holder, int position) {
        holder.nameView.setText(this.contacts.get(position).getNom());

        // pre-check the contact owning the number the room is created from
        Iterator numberIter = this.contacts.get(position).getNumeros().iterator();
        while (numberIter.hasNext())
            if (((Numero)numberIter.next()).getNormalizedNumber().equals(this.chat.contactNumber) && !this.originPreChecked) {
                this.originPreChecked = true;
                new StringBuilder("numero : ").append(this.chat.contactNumber);
                this.chat.selectionSupport.setItemChecked(position, true);
                holder.checkBox.setChecked(true);
                this.chat.selectionSupport.onAdapterDataChanged();
            }
        // Overwritten on every bind from the row's first number, so groupName holds the value from
        // whichever row was bound last.
        this.chat.groupName = ServiceConnexionXmpp.getPhotoFileName(this.contacts.get(position).getNumeros().get(0).getContact());
        Glide.with(this.chat).load(Integer.valueOf(R.drawable.tex_default_photo)).placeholder(R.drawable.tex_default_photo)
            .error(R.drawable.tex_default_photo).override(150, 150).centerCrop().into(holder.photoView);
        // The box is set in both directions, because a recycled holder may still show the previous
        // row's state.
        if (this.chat.selectionSupport.isItemChecked(position)) {
            holder.checkBox.setChecked(true);
        }
        else {
            holder.checkBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return this.contacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ContactViewHolder itemHolder = (ContactViewHolder)holder;
        bindHolder(itemHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent);
    }
}
