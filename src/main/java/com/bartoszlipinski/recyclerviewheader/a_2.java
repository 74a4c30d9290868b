package com.bartoszlipinski.recyclerviewheader;

import android.support.v7.widget.RecyclerView;

/**
 * Listens to the RecyclerView's scroll and moves the header to match.
 */
final class a_2 extends RecyclerView.OnScrollListener {
    final RecyclerViewHeader a;

    a_2(RecyclerViewHeader recyclerViewHeader) {
        a = recyclerViewHeader;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Keep the header in step with the accumulated vertical scroll
        a.c += dy;
        // The translation is the negated running total, so 30px scrolled down moves the header
        // 30px up.
        a.setTranslationY(-a.c);
    }
}
