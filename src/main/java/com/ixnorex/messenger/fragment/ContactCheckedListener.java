package com.ixnorex.messenger.fragment;

import android.support.v7.widget.SearchView;
import android.widget.RadioGroup;

/**
 * The segment switch of a contacts list (ContactFragment, ContactFragmentVariant): the first
 * segment lists the app users, the second every contact. The list is rebuilt through the search
 * with an empty text, which reads the segment.
 */
final class ContactCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final SearchView.OnQueryTextListener fragment;

    ContactCheckedListener(SearchView.OnQueryTextListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        fragment.onQueryTextChange("");
    }
}
