package com.ixnorex.messenger.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnorex.messenger.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * View holder for contact members
 */
public final class RoomMemberViewHolder extends RecyclerView.ViewHolder {
    /**
     * Kept so the row can reach its adapter.
     */
    final RoomMembersAdapter adapter;
    /**
     * This contact's name view
     */
    public TextView nameView;
    /**
     * This contact's role view
     */
    public TextView roleView;
    /**
     * This contact's image view
     */
    public CircleImageView photoView;

    /**
     * @param adapter adapter to bind
     * @param itemView item view
     */
    public RoomMemberViewHolder(RoomMembersAdapter adapter, View itemView)
    {
        super(itemView);
        this.adapter = adapter;
        // The item layout must hold these three ids with these view types. Otherwise the casts
        // throw, or a missing id leaves the field null.
        nameView = (TextView) itemView.findViewById(R.id.nom_contact);
        roleView = (TextView) itemView.findViewById(R.id.role);
        photoView = (CircleImageView) itemView.findViewById(R.id.image_contact);
    }
}
