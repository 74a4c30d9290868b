/*
 * Stand-in for RecyclerViewHeader's header view (outside code that no registry serves), with the
 * members that the library's internals HeaderScrollListener and HeaderLayoutListener in src/main/java
 * use: the scroll total they keep and whether the header's margins count toward the space it
 * takes.
 */
package com.bartoszlipinski.recyclerviewheader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RecyclerViewHeader extends RelativeLayout {

    int scrolledY;
    boolean marginsIncluded;

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
