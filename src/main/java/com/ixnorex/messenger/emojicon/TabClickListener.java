/*
 * Tab click handler that moves the tab strip's ViewPager to the page index captured when the
 * handler was made.
 */
package com.ixnorex.messenger.emojicon;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    final PagerSlidingTabStripEmojicon tabStrip;
    final int position;
    
    TabClickListener(PagerSlidingTabStripEmojicon tabStrip, int position) {
        this.tabStrip = tabStrip;
        this.position = position;
    }

    @Override
    public final void onClick(View arg0) {
        tabStrip.pager.setCurrentItem(position);
    }
}
