package com.ixnorex.messenger.adapter;

import android.database.DataSetObserver;

/**
 * Passes the wrapped adapter's changes on to the GroupedListAdapter, which finds its sections
 * again.
 */
final class SectionDataSetObserver extends DataSetObserver {
    final GroupedListAdapter<?> adapter;

    SectionDataSetObserver(GroupedListAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        adapter.notifyDataSetInvalidated();
    }
}
