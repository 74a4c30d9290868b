/*
 * Stand-in for TwoWayView 1.0's ItemSelectionSupport, which no registry serves: keeps the checked
 * rows of a RecyclerView by adapter position. In MULTIPLE mode a click (through ItemClickSupport)
 * toggles its row; a row checked and then unchecked stays in getCheckedItemPositions with false.
 */
package org.lucasr.twowayview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import java.util.Map;
import java.util.WeakHashMap;

public class ItemSelectionSupport {

    public enum ChoiceMode {
        NONE,
        MULTIPLE
    }

    private static final Map<RecyclerView, ItemSelectionSupport> ATTACHED = new WeakHashMap<>();

    private final RecyclerView recyclerView;
    private final SparseBooleanArray checkedStates = new SparseBooleanArray();
    private ChoiceMode choiceMode = ChoiceMode.NONE;

    private ItemSelectionSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public static ItemSelectionSupport addTo(RecyclerView recyclerView) {
        synchronized (ATTACHED) {
            ItemSelectionSupport support = ATTACHED.get(recyclerView);
            if (support == null) {
                support = new ItemSelectionSupport(recyclerView);
                ATTACHED.put(recyclerView, support);
            }
            return support;
        }
    }

    static ItemSelectionSupport from(RecyclerView recyclerView) {
        synchronized (ATTACHED) {
            return ATTACHED.get(recyclerView);
        }
    }

    public void setChoiceMode(ChoiceMode choiceMode) {
        if (this.choiceMode != choiceMode) {
            this.choiceMode = choiceMode;
            checkedStates.clear();
        }
    }

    public boolean isItemChecked(int position) {
        return checkedStates.get(position, false);
    }

    public void setItemChecked(int position, boolean checked) {
        if (choiceMode == ChoiceMode.NONE) {
            return;
        }
        checkedStates.put(position, checked);
    }

    void toggleItemChecked(int position) {
        setItemChecked(position, !isItemChecked(position));
    }

    public SparseBooleanArray getCheckedItemPositions() {
        return checkedStates;
    }

    /** Drops the checked states of positions the adapter no longer has. */
    public void onAdapterDataChanged() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = checkedStates.size() - 1; i >= 0; i--) {
            if (checkedStates.keyAt(i) >= count) {
                checkedStates.removeAt(i);
            }
        }
    }
}
