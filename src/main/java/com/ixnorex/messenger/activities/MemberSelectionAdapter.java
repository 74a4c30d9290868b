/*
 * Binds the contacts offered for adding to a room into a RecyclerView. onCreateViewHolder inflates
 * one row layout and wraps it in ChatContactViewHolder, and onBindViewHolder fills the name,
 * avatar and checkbox for a position. Which rows are checked is read from the AddNewMemberToRoom
 * selection and never changed here, so rows must be rebound after the selection changes for their
 * icons to update.
 */
package com.ixnorex.messenger.activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MemberSelectionAdapter extends RecyclerView.Adapter {
    final AddNewMemberToRoom room;
    private final Context context;
    /**
     * The caller's list, kept without copying; each element is cast to Contact, so any other type
     * throws when bound.
     */
    private final List members;

    public MemberSelectionAdapter(AddNewMemberToRoom addNewMemberToRoom, Context context, ArrayList members) {
        this.room = addNewMemberToRoom;
        this.context = context;
        this.members = members;
    }

    private ChatContactViewHolder createItemView(ViewGroup viewGroup) {
        // The parent supplies layout parameters but is not attached to, since RecyclerView adds
        // the row itself.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_list_contact_create_group, viewGroup, false);
        return new ChatContactViewHolder(this, inflate);
    }

    private void bindItem(ChatContactViewHolder holder, int position) {
        holder.nameView.setText(((Contact) this.members.get(position)).getNom());
        // Only the contact's first number is used, so every contact must have at least one number
        // or get(0) throws.
        String photoName = ServiceConnexionXmpp.getPhotoFileName(((Contact) this.members.get(position)).getNumeros().get(0).getContact());
        // A checked position shows the check icon in the avatar view, an unchecked one the
        // contact's photo. Both set the checkbox, so a recycled row keeps no stale state.
        if (this.room.selection.isItemChecked(position)) {
            Glide.with(this.room).load(Integer.valueOf(R.drawable.ic_menu_check)).fitCenter().placeholder(R.drawable.tex_default_photo_small).into(holder.avatarView);
            holder.checkBox.setChecked(true);
        } else {
            // An empty photo name picks the default drawable, otherwise the file under the profile
            // directory; fitCenter keeps the whole image visible.
            Glide.with(this.room).load(TextUtils.isEmpty(photoName) ? (Object) Integer.valueOf(R.drawable.tex_default_photo_small) : new File(AppUtils.profileDirectory + photoName)).fitCenter().placeholder(R.drawable.tex_default_photo_small).into(holder.avatarView);
            holder.checkBox.setChecked(false);
        }
    }

    @Override
    public final int getItemCount() {
        return this.members.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ChatContactViewHolder) holder, position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemView(viewGroup);
    }
}
