package com.ixnorex.messenger.listviewvariant;

import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

/**
 * An extended {@link ColoredPinnedHeaderAdapter} class that allows dynamic filtering of its items. To create a filterable adapter:
 * <p/>
 * 1. Extend FilterableListAdapter, set a generic type to indicate what type of items will be held.
 * <p/>
 * 2. Override getSourceItems to return the entire list of items that will be filtered on.
 * <p/>
 * 3. Override matchesFilter to compare each item against the filter constraint.
 */
public abstract class FilterableListAdapter<T> extends ColoredPinnedHeaderAdapter implements Filterable {

    /**
     * The filtered list of items currently displayed, or null if no filter has been set.
     */
    ArrayList<T> items;

    /**
     * Returns a reference to the current list of filtered items.
     *
     * @return The current list of filtered items, or null if no filter has been set.
     */
    private ArrayList<T> getItems() {
        // Null means unfiltered; count and item lookups then fall back to getSourceItems.
        return items;
    }

    /**
     * Must be overridden to return the entire list of items that will be filtered against.
     *
     * @return The full list of items before any filter constraints apply.
     */
    public abstract ArrayList<T> getSourceItems();

    /**
     * Must be overridden to implement filtering logic for items, returning true if the given item matches the given constraint.
     */
    public abstract boolean matchesFilter(T item, CharSequence constraint);

    @SuppressWarnings("unchecked")
    @Override
    public int getCount() {
        final ArrayList<T> items = getItems();
        // A filtered list, even an empty one, takes precedence over the source. getSourceItems
        // must not return null while no filter is set.
        return items != null ? items.size() : getSourceItems().size();
    }

    @Override
    public Filter getFilter() {
        // The same filter instance is returned every time, created once per adapter.
        return filter;
    }

    /**
     * Filter over the items of this adapter.
     */
    @SuppressWarnings("unchecked")
    private final Filter filter = new ItemFilter(this);


    @SuppressWarnings("unchecked")
    @Override
    public T getItem(final int position) {
        // Returns null rather than throwing for a negative or out-of-range position, so callers
        // must handle a null item.
        T item = null;
        if (position >= 0) {
            final ArrayList<T> items = getItems();
            if (items != null) {
                if (position < items.size()) {
                    item = items.get(position);
                }
            }
            else {
                final ArrayList<T> sourceItems = getSourceItems();
                if (position < sourceItems.size()) {
                    item = sourceItems.get(position);
                }
            }
        }
        return item;
    }
}
