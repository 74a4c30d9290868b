package com.ixnorex.messenger.fragment;

import android.widget.RadioGroup;

/**
 * The segment switch of ContactFragmentVariant: the first segment lists the app users, the second
 * every contact. The list is rebuilt through the search with an empty text, which reads the segment.
 */
final class ContactVariantCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final ContactFragmentVariant fragment;

    ContactVariantCheckedListener(ContactFragmentVariant fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        fragment.onQueryTextChange("");
    }
}
