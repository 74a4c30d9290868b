/*
 * Keeps a tab strip in step with its ViewPager. Scrolling updates the strip's position fields and
 * its scroll, and redraws it. Selecting a page marks only that tab's view as selected. Each event
 * is also passed on to the strip's own listener when one is set.
 */
package com.ixnorex.messenger.emojicon;

import android.support.v4.view.ViewPager;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final PagerSlidingTabStripEmojicon tabStrip;

    TabPageChangeListener(PagerSlidingTabStripEmojicon tabs) {
        tabStrip = tabs;
    }

    /**
     * The byte argument is ignored; this overload builds the same listener as the one above.
     */
    TabPageChangeListener(PagerSlidingTabStripEmojicon tabs, byte marker) {
        this(tabs);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Once scrolling stops, the strip is aligned to the current page with no partial offset.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            tabStrip.updateScrollPosition(tabStrip.pager.getCurrentItem(), 0);
        }

        if (tabStrip.listener != null) {
            tabStrip.listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public final void onPageScrolled(int position, float offset, int pixels) {
        tabStrip.currentPosition = position;
        tabStrip.positionOffset = offset;

        // The offset fraction becomes pixels of the current tab's width: offset 0.5 on a 200 px
        // tab gives 100, and the cast truncates toward zero. invalidate then redraws using the new
        // currentPosition and positionOffset.
        tabStrip.updateScrollPosition(position, (int) (offset * tabStrip.tabsContainer.getChildAt(position).getWidth()));
        tabStrip.invalidate();

        if (tabStrip.listener != null) {
            tabStrip.listener.onPageScrolled(position, offset, pixels);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        if (tabStrip.listener != null) {
            tabStrip.listener.onPageSelected(position);
        }

        // Every tab's selected state is rewritten, so the tab at position ends up as the only
        // selected one.
        for (int i = 0; i < tabStrip.tabsContainer.getChildCount(); i++) {
            tabStrip.tabsContainer.getChildAt(i).setSelected(i == position);
        }

    }

}
