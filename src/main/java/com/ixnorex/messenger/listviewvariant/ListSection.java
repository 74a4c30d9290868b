package com.ixnorex.messenger.listviewvariant;

import java.util.ArrayList;

/**
 * The implementation of IndexedSection backed by the list of items that belong to it.
 */
public final class ListSection extends IndexedSection {

    private ArrayList<String> items;

    /**
     * Keeps the given list itself, but positions were fixed when the indexer was built.
     */
    ListSection(final ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

}
