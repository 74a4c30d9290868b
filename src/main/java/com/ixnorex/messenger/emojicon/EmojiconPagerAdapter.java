/*
 * Serves prebuilt page views from the EmojiView to a ViewPager. Pages are only added to and
 * removed from the container, never created here, so each view survives in gridViews between
 * visits.
 */
package com.ixnorex.messenger.emojicon;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages are prebuilt views held in emojiView.gridViews. The titles in emojiView.icons share the
 * same index.
 */
final class EmojiconPagerAdapter extends PagerAdapter implements TitleProvider {
    final EmojiView emojiView;

    EmojiconPagerAdapter(EmojiView view) {
        emojiView = view;
    }

    /**
     * The byte argument is ignored; this overload builds the same adapter as the one above.
     */
    EmojiconPagerAdapter(EmojiView view, byte marker) {
        this(view);
    }

    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public final int getCount() {
        return emojiView.gridViews.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View v = emojiView.gridViews.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(emojiView.gridViews.get(position));
    }

    @Override
    public final String getPageTitle(int position) {
        return emojiView.icons[position];
    }
}
