/*
 * Runs a FilterableListAdapter's matchesFilter in Filter's background step and returns the matches
 * in the UI step. There they replace the adapter's items and the views are notified.
 */
package com.ixnorex.messenger.listviewvariant;

import android.widget.Filter;

import java.util.ArrayList;

/**
 * Filters a {@link FilterableListAdapter}'s source items with its matchesFilter, and shows the
 * result. An empty constraint shows every source item again.
 */
final class ItemFilter<T> extends Filter {

    private final FilterableListAdapter<T> adapter;

    ItemFilter(FilterableListAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        if (constraint == null || constraint.length() == 0) {
            // For a null or empty constraint, the results' values stay null, and publishResults
            // passes that null to the adapter's items.
            return results;
        }
        ArrayList<T> matches = new ArrayList<T>();
        // Matches keep the order of the source items.
        for (T item : adapter.getSourceItems()) {
            if (adapter.matchesFilter(item, constraint)) {
                matches.add(item);
            }
        }
        results.values = matches;
        results.count = matches.size();
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.items = (ArrayList<T>) results.values;
        adapter.notifyDataSetChanged();
    }
}
