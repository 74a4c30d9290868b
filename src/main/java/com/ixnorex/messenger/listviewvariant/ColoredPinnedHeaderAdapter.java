package com.ixnorex.messenger.listviewvariant;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

/**
 * A {@link PinnedHeaderAdapter} with default pinned header style.
 *
 * <ul>
 * <li>In pre-HoneyComb, the header's background and text color will be changed
 * according to the pinned header's alpha level.</li>
 * <li>In HoneyComb and after, the header's alpha level is applied to the
 * header view itself.</li>
 * </ul>
 *
 */
public abstract class ColoredPinnedHeaderAdapter extends PinnedHeaderAdapter {
    /**
     * Caches the header's color. Changing the background of the the pinned
     * header to this color.
     */
    private int headerBackgroundColor;

    /**
     * Caches the header's text color. Changing the text color of the the pinned
     * header to this color.
     */
    private int headerTextColor;

    /**
     * Returns the string form of the section at the given index.
     */
    public CharSequence getSectionTitle(int section) {
        // Indexes the array directly, so section -1 or an index past the end throws
        // ArrayIndexOutOfBoundsException.
        return getSections()[section].toString();
    }

    /**
     * alpha runs 0 to 255. Title and colors are set on every call because one header view is
     * reused across sections.
     */
    public final void configureHeader(final View header, final int position,
                                      final int alpha) {
        final TextView headerTextView = (TextView) header;
        final int section = getSectionForPosition(position);
        final Object[] sections = getSections();

        // Only set the title when there are sections to take it from.
        if (sections != null && sections.length != 0) {
            // The non-empty check does not make section valid; it must still index into sections.
            headerTextView.setText(getSectionTitle(section));
        }

        // View.setAlpha exists only from API 11, so older versions fade by rebuilding both colors
        // with the given alpha.
        if (Build.VERSION.SDK_INT < 11) {
            // At full opacity the cached colors are used unchanged, keeping their own alpha.
            if (alpha == 255) {
                headerTextView.setBackgroundColor(headerBackgroundColor);
                headerTextView.setTextColor(headerTextColor);
            } else {
                // Replaces the cached color's alpha instead of scaling it. For example, alpha 128
                // turns 0xFF336699 into 0x80336699.
                headerTextView.setBackgroundColor(Color.argb(alpha,
                        Color.red(headerBackgroundColor), Color
                                .green(headerBackgroundColor), Color
                                .blue(headerBackgroundColor)));
                headerTextView.setTextColor(Color.argb(alpha, Color
                        .red(headerTextColor), Color.green(headerTextColor),
                        Color.blue(headerTextColor)));
            }
        }

        else {
            headerTextView.setBackgroundColor(headerBackgroundColor);
            headerTextView.setTextColor(headerTextColor);
            // Alpha 128 gives 0.50. This is applied on top of the colors' own alpha.
            headerTextView.setAlpha(alpha / 255f);
        }
    }


    /**
     * Change the background color of the pinned header view.
     *
     * @param headerBackgroundColor
     *            the color of the background
     */
    public final void setHeaderBackgroundColor(final int headerBackgroundColor) {
        // Until set, the background is 0, which is fully transparent.
        this.headerBackgroundColor = headerBackgroundColor;
    }


    /**
     * Change the text color of the pinned header view.
     *
     * @param headerTextColor
     *            the color of the text
     */
    public final void setHeaderTextColor(final int headerTextColor) {
        // Until set, the text color is 0, which is fully transparent.
        this.headerTextColor = headerTextColor;
    }
}
