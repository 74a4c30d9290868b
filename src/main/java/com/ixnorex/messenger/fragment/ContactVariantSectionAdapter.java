package com.ixnorex.messenger.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.listviewvariant.AlphabetSectionIndexer;
import com.ixnorex.messenger.listviewvariant.FilterableListAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The contacts of ContactFragmentVariant under alphabetical pinned headers, one section per first
 * letter of the name.
 */
final class ContactVariantSectionAdapter extends FilterableListAdapter<Contact> {

    final ContactFragmentVariant fragment;
    private final ArrayList<Contact> contacts;

    ContactVariantSectionAdapter(ContactFragmentVariant fragment, List<Contact> contactList) {
        this.fragment = fragment;
        // The indexer counts each letter's rows, so the rows are put in its letter order; the
        // stable sort keeps the names' order inside a letter.
        this.contacts = new ArrayList<Contact>(contactList);
        Collections.sort(this.contacts, new Comparator<Contact>() {
            @Override
            public int compare(Contact a, Contact b) {
                return sectionKey(a).compareTo(sectionKey(b));
            }
        });
        String[] names = new String[contacts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = contacts.get(i).getNom();
        }
        setSectionIndexer(new AlphabetSectionIndexer(names));
    }

    /** The same key as AlphabetSectionIndexer: the first letter upper-cased, " " when empty. */
    static String sectionKey(Contact contact) {
        String name = contact.getNom();
        return TextUtils.isEmpty(name) ? " " : name.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    @Override
    public ArrayList<Contact> getSourceItems() {
        return contacts;
    }

    @Override
    public boolean matchesFilter(Contact item, CharSequence constraint) {
        return item.getNom() != null && item.getNom().toLowerCase(Locale.getDefault())
                .contains(constraint.toString().toLowerCase(Locale.getDefault()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder2 holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_list_contact, parent, false);
            holder = newHolder(fragment, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder2) convertView.getTag();
        }
        bindHeader((TextView) convertView.findViewById(R.id.header), position);
        ContactAdapter.bindContact(fragment.getActivity(), getItem(position), holder.avatar,
                holder.titleView, holder.subtitleView, holder.badge);
        return convertView;
    }

    /** Looks up the row views of item_list_contact once per inflated row. */
    static ContactViewHolder2 newHolder(ContactFragmentVariant fragment, View row) {
        ContactViewHolder2 holder = new ContactViewHolder2(fragment, (byte) 0);
        holder.container = (RelativeLayout) row.findViewById(R.id.container);
        holder.avatar = (CircleImageView) row.findViewById(R.id.image_contact);
        holder.avatarRef = new WeakReference<CircleImageView>(holder.avatar);
        holder.titleView = (TextView) row.findViewById(R.id.nom_contact);
        holder.subtitleView = (TextView) row.findViewById(R.id.status_details);
        holder.badge = (ImageView) row.findViewById(R.id.image);
        return holder;
    }
}
