/*
 * Binds ContactFragmentVariant's contacts in sections, using the sorting, filtering and section
 * index that ContactSectionAdapter sets up. getView reuses each row's ContactVariantViewHolder
 * from its tag, then fills the inherited header view for the position. It then fills the contact
 * through ContactAdapter.bindContact. ContactVariantAdapter also uses newHolder, so both lists
 * build their holders the same way.
 */
package com.ixnorex.messenger.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Contact;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The contacts of ContactFragmentVariant under alphabetical pinned headers, one section per first
 * letter of the name.
 */
final class ContactVariantSectionAdapter extends ContactSectionAdapter {

    final ContactFragmentVariant fragment;

    ContactVariantSectionAdapter(ContactFragmentVariant fragment, List<Contact> contactList) {
        super(contactList);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactVariantViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_list_contact, parent, false);
            holder = newHolder(fragment, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContactVariantViewHolder) convertView.getTag();
        }
        // The header view is looked up on every call because the holder does not keep it.
        bindHeader((TextView) convertView.findViewById(R.id.header), position);
        ContactAdapter.bindContact(fragment.getActivity(), getItem(position), holder.avatar,
                holder.titleView, holder.subtitleView, holder.badge);
        return convertView;
    }

    /** Looks up the row views of item_list_contact once per inflated row. */
    static ContactVariantViewHolder newHolder(ContactFragmentVariant fragment, View row) {
        // The byte argument only selects the package-visible constructor.
        ContactVariantViewHolder holder = new ContactVariantViewHolder(fragment, (byte) 0);
        holder.container = (RelativeLayout) row.findViewById(R.id.container);
        holder.avatar = (CircleImageView) row.findViewById(R.id.image_contact);
        // container and avatarRef are filled here, though getView reads only the avatar, the two
        // texts and the badge. detailView stays null.
        holder.avatarRef = new WeakReference<CircleImageView>(holder.avatar);
        holder.titleView = (TextView) row.findViewById(R.id.nom_contact);
        holder.subtitleView = (TextView) row.findViewById(R.id.status_details);
        holder.badge = (ImageView) row.findViewById(R.id.image);
        return holder;
    }
}
