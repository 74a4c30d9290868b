/*
 * Keeps the header moving with the list: each onScrolled adds dy to the header's scrolledY total
 * and shifts the header up by that whole total.
 */
package com.bartoszlipinski.recyclerviewheader;

import android.support.v7.widget.RecyclerView;

final class HeaderScrollListener extends RecyclerView.OnScrollListener {
    final RecyclerViewHeader header;

    HeaderScrollListener(RecyclerViewHeader recyclerViewHeader) {
        header = recyclerViewHeader;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Keep the header in step with the accumulated vertical scroll
        header.scrolledY += dy;
        header.setTranslationY(-header.scrolledY);
    }
}
