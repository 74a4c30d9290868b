/*
 * Plain BaseAdapter over a contact list, with no section headers. getView takes a recycled row's
 * ContactVariantViewHolder from its tag. Otherwise it inflates item_list_contact and builds a
 * holder with ContactVariantSectionAdapter.newHolder. It then fills the row through
 * ContactAdapter.bindContact.
 */
package com.ixnorex.messenger.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Contact;

import java.util.List;

/**
 * The "new users" strip of ContactFragmentVariant: one plain contact row per contact, no headers.
 */
final class ContactVariantAdapter extends BaseAdapter {

    final ContactFragmentVariant fragment;
    private final List<Contact> contacts;

    ContactVariantAdapter(ContactFragmentVariant fragment, List<Contact> contacts) {
        this.fragment = fragment;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Contact getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactVariantViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_list_contact, parent, false);
            holder = ContactVariantSectionAdapter.newHolder(fragment, convertView);
            // The holder rides on the row's tag, so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ContactVariantViewHolder) convertView.getTag();
        }
        ContactAdapter.bindContact(fragment.getActivity(), getItem(position), holder.avatar,
                holder.titleView, holder.subtitleView, holder.badge);
        return convertView;
    }
}
