package com.ixnorex.messenger.sections;

/**
 * Gives the section title of a list item; GroupedListAdapter starts a new section wherever the
 * title changes from one item to the next.
 */
public interface Formatter {
    String format(Object item);
}
