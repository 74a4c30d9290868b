package com.bartoszlipinski.recyclerviewheader;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RecyclerViewHeader header;
    final RecyclerView recyclerView;

    HeaderLayoutListener(RecyclerViewHeader recyclerViewHeader, RecyclerView recyclerView) {
        header = recyclerViewHeader;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onGlobalLayout() {
        int height = header.getHeight();
        // While the height is still 0, the listener stays registered. The decoration is added
        // once, on the first layout with a positive height.
        if (height > 0) {
            // removeOnGlobalLayoutListener is only available from API 16
            if (Build.VERSION.SDK_INT >= 16) {
                // Unregistering here keeps later layouts from adding a second decoration.
                header.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            int i = height;
            // When header.marginsIncluded is set, the top and bottom margins count toward the reserved space. For
            // example, a height of 100 with margins of 8 and 8 gives 116.
            if (header.marginsIncluded) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) header.getLayoutParams();
                i = i + layoutParams.topMargin + layoutParams.bottomMargin;
            }
            // Index 0 places this decoration ahead of any decorations already on the list.
            recyclerView.addItemDecoration(new HeaderItemDecoration(header, recyclerView.getLayoutManager(), i), 0);
        }
    }
}
