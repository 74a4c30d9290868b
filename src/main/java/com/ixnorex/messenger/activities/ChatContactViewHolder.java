/*
 * Holds the views of one row in the member selection list; the constructor looks up the contact
 * name text, the selection checkbox and the circular avatar once, so binding code can reuse these
 * references each time the recycled row is shown again.
 */
package com.ixnorex.messenger.activities;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnorex.messenger.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ChatContactViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public CircleImageView avatarView;
    final AppCompatCheckBox checkBox;

    final MemberSelectionAdapter owner;

    public ChatContactViewHolder(MemberSelectionAdapter memberSelectionAdapter, View view){
        super(view);
        owner = memberSelectionAdapter;
        nameView = (TextView) view.findViewById(R.id.nom_contact);
        checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkBox);
        avatarView = (CircleImageView) view.findViewById(R.id.image_contact);
    }
}
