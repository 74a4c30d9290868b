package com.ixnorex.messenger.listviewvariant;

/**
 * Section objects are used by ArraySectionIndexer, and contain the logic for how indexes are to be displayed.
 */
@SuppressWarnings("unused")
public abstract class IndexedSection {

    /**
     * Null until setName is called. Through toString it becomes the header title.
     */
    private String name;

    /**
     * The 0-based starting position for this section in the entire list of items.
     */
    int startPosition;

    /**
     * The 0-based ending position for this section in the entire list of items.
     */
    int endPosition;

    public final String getName() {
        return name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    /**
     * Returns the number of items that belong to this section.
     */
    public abstract int getItemCount();

    /**
     * The string representation of this object!
     */
    @Override
    public String toString() {
        // Returns the name, so the section array itself serves as the index labels.
        return getName();
    }

}
