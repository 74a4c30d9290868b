package com.ixnorex.messenger.fragment;

import android.widget.RadioGroup;

/**
 * The segment switch of the contacts tab: the first segment lists the app users, the second every
 * contact. The list is rebuilt through the search with an empty text, which reads the segment.
 */
final class ContactCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final ContactFragment fragment;

    ContactCheckedListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        fragment.onQueryTextChange("");
    }
}
