package com.ixnorex.messenger.listviewvariant;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * A simple implementation of a {@link android.widget.ListAdapter ListAdapter}
 * that uses a {@link SectionIndexer} to make the underlying
 * {@link android.widget.ListAdapter ListAdapter} support pinned header.
 *
 * All {@link android.widget.ListAdapter ListAdapters} supports pinned header
 * should inherit this class.
 */
public abstract class PinnedHeaderAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener, SectionIndexer, PinnedHeaderRenderer {
    /**
     * Null until setSectionIndexer is called. While null, section lookups return -1 and
     * getHeaderState returns PINNED_HEADER_GONE.
     */
    private SectionIndexer sectionIndexer;
    private boolean headerVisible = true;

    /**
     * Sets the section indexer for this adapter.
     *
     * @param sectionIndexer
     *            the indexer that slices this adapter into sections, each
     *            section will has a different header
     */
    public final void setSectionIndexer(final SectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
    }


    /**
     * Bind the header view to the position.
     *
     * @param header
     *            the header to bind
     * @param position
     *            the position of the list to decide the header
     */
    protected final void bindHeader(final TextView header, final int position) {
        final int section = getSectionForPosition(position);
        // This is the start of the current section, not the next one. Equality with position means
        // the row begins its section.
        final int nextSectionPosition = getPositionForSection(section);

        // Binds the header to first item of every section.
        if (nextSectionPosition == position) {
            header.setText(getSectionTitle(section));
            header.setVisibility(View.VISIBLE);
        }
        else {
            header.setVisibility(View.GONE);
        }


        // We have to hide the header view in this case.
        if (!headerVisible) {
            // Checked last so it overrides the VISIBLE set above.
            header.setVisibility(View.GONE);
        }
    }


    /** {@inheritDoc} */
    public final int getHeaderState(final int position) {
        // if the sectionIndexer is null, we cannot decide the
        // position of the header, so we'd better hide the header view
        if (sectionIndexer == null || getCount() == 0 || !headerVisible
                || position < 0) {
            return PINNED_HEADER_GONE;
        }

        final int section = getSectionForPosition(position);
        // Start of the following section. It is -1 for the last section or when there is no
        // indexer.
        final int nextSectionPosition = getPositionForSection(section + 1);
        // The last row of a section pushes the pinned header up. For example, with sections
        // starting at 0 and 5, position 4 gives PUSHED_UP.
        if (nextSectionPosition != -1
                && position == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }

        return PINNED_HEADER_VISIBLE;
    }


    /**
     * {@inheritDoc}
     *
     * In fact, pinned header-ed list view does not store any data by itself. So
     * an index of position is returned as this method's result.
     */
    public long getItemId(final int position) {
        return position;
    }


    /** {@inheritDoc} */
    public int getPositionForSection(final int section) {
        return this.sectionIndexer == null ? -1 : this.sectionIndexer
                .getPositionForSection(section);
    }


    /** {@inheritDoc} */
    public int getSectionForPosition(final int position) {
        return this.sectionIndexer == null ? -1 : this.sectionIndexer
                .getSectionForPosition(position);
    }


    /** {@inheritDoc} */
    public Object[] getSections() {
        // Without an indexer, a single blank section is reported, so getSections()[0] still yields
        // a value.
        return this.sectionIndexer == null ? new String[] { " " }
                : this.sectionIndexer.getSections();
    }

    /**
     * bindHeader passes the result of getSectionForPosition here, which can be -1.
     */
    public abstract CharSequence getSectionTitle(final int section);


    /** {@inheritDoc} */
    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {
        ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
    }


    /** {@inheritDoc} */
    public void onScrollStateChanged(final AbsListView view,
                                     final int scrollState) {
    }
}
