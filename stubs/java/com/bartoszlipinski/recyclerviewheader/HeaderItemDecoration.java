/*
 * Stand-in for RecyclerViewHeader's item decoration (outside code that no registry serves), as
 * HeaderLayoutListener in src/main/java builds it: it keeps the header's space free before the
 * list's first row, above it in a vertical list and to its left in a horizontal one.
 */
package com.bartoszlipinski.recyclerviewheader;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final RecyclerView.LayoutManager layoutManager;
    private final int headerSize;

    HeaderItemDecoration(RecyclerViewHeader header, RecyclerView.LayoutManager layoutManager, int headerSize) {
        this.layoutManager = layoutManager;
        this.headerSize = headerSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) != 0) {
            return;
        }
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            outRect.left = headerSize;
        } else {
            outRect.top = headerSize;
        }
    }
}
