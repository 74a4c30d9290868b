package com.ixnorex.messenger.fragment;

import android.text.TextUtils;

import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.listviewvariant.AlphabetSectionIndexer;
import com.ixnorex.messenger.listviewvariant.FilterableListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Contacts under alphabetical pinned headers, one section per first letter of the name, filtered
 * by name.
 */
abstract class ContactSectionAdapter extends FilterableListAdapter<Contact> {

    private final ArrayList<Contact> contacts;

    ContactSectionAdapter(List<Contact> contactList) {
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
}
