/*
 * Stand-in for TwoWayView 1.0's ItemClickSupport, which no registry serves: reports clicks on the
 * rows of a RecyclerView with their adapter position. After the listener has run, a click toggles
 * the row in the list's ItemSelectionSupport, if one is attached with a choice mode.
 */
package org.lucasr.twowayview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Gives each row view a click listener as it attaches; a click on a row with an adapter position
 * reaches the item listener with its id, then toggles that row in the list's ItemSelectionSupport,
 * if one is attached. addTo reuses one instance per RecyclerView.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    private static final Map<RecyclerView, ItemClickSupport> ATTACHED = new WeakHashMap<>();

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = recyclerView.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(recyclerView, view, position,
                        recyclerView.getChildItemId(view));
            }
            ItemSelectionSupport selection = ItemSelectionSupport.from(recyclerView);
            if (selection != null) {
                selection.toggleItemChecked(position);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(
                new RecyclerView.OnChildAttachStateChangeListener() {
                    @Override
                    public void onChildViewAttachedToWindow(View view) {
                        view.setOnClickListener(clickListener);
                    }

                    @Override
                    public void onChildViewDetachedFromWindow(View view) {
                    }
                });
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        synchronized (ATTACHED) {
            ItemClickSupport support = ATTACHED.get(recyclerView);
            if (support == null) {
                support = new ItemClickSupport(recyclerView);
                ATTACHED.put(recyclerView, support);
            }
            return support;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
