/*
 * Implements Android's SectionIndexer over a fixed array of IndexedSection objects laid end to end
 * in list order. The constructor writes each section's start and end positions once. The lookup by
 * section index reads those directly, and the lookup by item position binary-searches them.
 */
package com.ixnorex.messenger.listviewvariant;

import android.widget.SectionIndexer;

/**
 * Generic purpose SectionIndexer implementation that uses a user-provided array of IndexedSection objects to index the data.
 */
public class ArraySectionIndexer implements SectionIndexer {

    private final IndexedSection[] sections;

    /**
     * The array is kept, not copied, and its sections are changed in place. Example: item counts
     * 2, 0 and 3 give ranges 0-1, 2-1 and 2-4; the empty section's end falls below its start, so
     * no position ever matches it.
     */
    public ArraySectionIndexer(final IndexedSection[] sections) {
        this.sections = sections;

        int sectionStartPosition = 0;
        for (int i = 0; i < this.sections.length; i++) {
            this.sections[i].startPosition = sectionStartPosition;
            sectionStartPosition += this.sections[i].getItemCount();
            this.sections[i].endPosition = sectionStartPosition - 1;
        }
    }

    private IndexedSection[] getSectionArray() {
        return sections;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object[] getSections() {
        return getSectionArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return (sectionIndex >= 0 && sectionIndex < sections.length) ? sections[sectionIndex].startPosition : -1;
    }


    @Override
    public int getSectionForPosition(int position) {
        if (position >= 0) {
            int min = 0;
            int max = sections.length - 1;
            int guess = (min + max) / 2;

            // Binary search over the sections' position ranges
            while (true) {
                final IndexedSection section = sections[guess];
                if (position >= section.startPosition && position <= section.endPosition) {
                    return guess;
                }
                else if (guess == min && min == max) {
                    // Example with ranges 0-1 and 2-4 and position 7: guess 0 misses, so min
                    // becomes 1; guess 1 also misses, and with min, max and guess all equal to 1
                    // the search returns -1.
                    return -1;
                }
                else if (position < section.startPosition) {
                    max = guess - 1;
                    guess = (min + max) / 2;
                }
                else {
                    min = guess + 1;
                    guess = (min + max) / 2;
                }
            }
        }

        return -1;
    }

}
