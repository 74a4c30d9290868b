package com.ixnorex.messenger.listviewvariant;

import android.view.View;

/**
 * Implement this interface to provide different pinned header state and header
 * view.
 *
 * <ul>
 * <li>PINNED_HEADER_GONE - pinned header will not be shown.</li>
 * <li>PINNED_HEADER_VISIBLE - pinned header will be visible at the top of the
 * list.</li>
 * <li>PINNED_HEADER_PUSHED_UP - pinned header pushed up by other headers, thus
 * appears to be scrolling.</li>
 * </ul>
 *
 */
public interface PinnedHeaderRenderer {
    /**
     * Set the visibility of the pinned header view.
     */
    final int PINNED_HEADER_GONE = 0;

    /**
     * Make the pinned header view always on the top of the list.
     */
    final int PINNED_HEADER_VISIBLE = 1;

    /**
     * Make the pinned header view follow other headers, thus create the effect
     * of being pushed up.
     */
    final int PINNED_HEADER_PUSHED_UP = 2;


    /**
     * Get the header's visibility at the given position of the list.
     *
     * @param position
     *            the position to query
     * @return the header's visibility at the given position of the list
     *
     * @see PinnedHeaderRenderer#PINNED_HEADER_GONE
     * @see PinnedHeaderRenderer#PINNED_HEADER_VISIBLE
     * @see PinnedHeaderRenderer#PINNED_HEADER_PUSHED_UP
     */
    int getHeaderState(int position);


    /**
     * Configure the pinned header view, includes the content, the visibility
     * and the alpha of the pinned header view.
     *
     * @param header
     *            the pinned header view
     * @param position
     *            the position of this pinned header's position in the list
     * @param alpha
     *            the pinned header's alpha
     */
    void configureHeader(View header, int position, int alpha);
}
