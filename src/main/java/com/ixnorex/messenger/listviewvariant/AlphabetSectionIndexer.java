package com.ixnorex.messenger.listviewvariant;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A section indexer which is used to generate an index based on a simple alphabet.
 * <p/>
 * For example, a list of dog breeds could be broken up by the first letter of each breed, and an index list would be auto-generated to display
 * only the letters for which breeds were present in the list.
 */
public final class AlphabetSectionIndexer extends ArraySectionIndexer {

    /**
     * Create this indexer with whatever items you want. The range of indexes is based on the capitalized first-letter of each item.
     * <p/>
     * Use this method to provide a simple list of items, which will be converted into sections on-the-fly.
     */
    public AlphabetSectionIndexer(final String[] items) {
        // The list rows must follow the same key order as the sections. Positions come only from
        // section sizes, not from where items actually sit.
        super(buildSections(items));
    }

    private static IndexedSection[] buildSections(final String[] items) {

        // 1. Dissect the individual words into groups ------------------------------------------------------------------------

        final Map<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
        // Sections come out in natural String order whatever the item order. For example, {"bob",
        // "Al", "ann"} gives A (Al, ann), then B (bob).
        final Set<String> indices = new TreeSet<String>();

        for (final String item : items) {
            // Null or empty items share a single-space key, which sorts before letters.
            // Uppercasing uses the default locale, so in Turkish "i" becomes "İ".
            final String index = TextUtils.isEmpty(item) ? " " : item.substring(0, 1).toUpperCase(Locale.getDefault());

            ArrayList<String> terms = map.get(index);
            if (terms == null) {
                map.put(index, terms = new ArrayList<String>());
            }

            terms.add(item);
            indices.add(index);
        }

        // 2. Convert indices into sections -----------------------------------------------------------------------------------

        final IndexedSection[] sections = new IndexedSection[indices.size()];

        int j = 0;
        for (final String index : indices) {
            // Each section keeps its items in input order.
            final ListSection section = new ListSection(map.get(index));
            section.setName(index);
            sections[j++] = section;
        }

        return sections;
    }

}
