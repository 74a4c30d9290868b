/*
 * Stand-in for RecyclerViewHeader's header view (outside code that no registry serves), with the
 * members that the library's internals a_2 and b_2 in src/main/java use: the scroll total they
 * keep (c) and whether the header's margins count toward the space it takes (e).
 */
package com.bartoszlipinski.recyclerviewheader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RecyclerViewHeader extends RelativeLayout {

    int c;
    boolean e;

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
