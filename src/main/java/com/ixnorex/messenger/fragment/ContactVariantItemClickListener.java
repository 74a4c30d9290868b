/*
 * Opens the tapped list item of ContactFragmentVariant in DetailsContact through
 * ContactAdapter.openDetails.
 */
package com.ixnorex.messenger.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ixnorex.messenger.dao.Contact;

/**
 * Tapping a contact of the pinned-header list opens its details.
 */
final class ContactVariantItemClickListener implements AdapterView.OnItemClickListener {

    final ContactFragmentVariant fragment;

    ContactVariantItemClickListener(ContactFragmentVariant fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Items that are not a Contact, null included, are ignored, so a tap on such a row does
        // nothing.
        if (item instanceof Contact) {
            ContactAdapter.openDetails(fragment.getActivity(), (Contact) item);
        }
    }
}
