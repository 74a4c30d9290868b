/*
 * RecyclerView row holder for CreateRoomContactsAdapter. It looks up the name, round photo and
 * check box views once when the row is created, so binding only sets their contents.
 */
package com.ixnorex.messenger.activities;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnorex.messenger.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ContactViewHolder extends RecyclerView.ViewHolder
{
    final CreateRoomContactsAdapter owner;
    public TextView nameView;
    public CircleImageView photoView;
    public AppCompatCheckBox checkBox;

    public ContactViewHolder(CreateRoomContactsAdapter createRoomContactsAdapter, View view)
    {
        // The row view must be passed to super first, because RecyclerView keeps it as itemView.
        super(view);
        this.owner = createRoomContactsAdapter;
        this.nameView = ((TextView)view.findViewById(R.id.nom_contact));
        this.checkBox = ((AppCompatCheckBox)view.findViewById(R.id.checkBox));
        this.photoView = ((CircleImageView)view.findViewById(R.id.image_contact));
    }
}
