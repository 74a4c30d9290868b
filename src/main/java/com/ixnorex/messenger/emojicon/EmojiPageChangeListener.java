package com.ixnorex.messenger.emojicon;

import android.support.v4.view.ViewPager;

/**
 * Receives the pager events that the tab strip forwards. The strip itself follows the pages, so
 * nothing more happens here.
 */
final class EmojiPageChangeListener implements ViewPager.OnPageChangeListener {
    final EmojiView emojiView;

    EmojiPageChangeListener(EmojiView view) {
        emojiView = view;
    }

    @Override
    public final void onPageScrolled(int position, float offset, int pixels) {
    }

    @Override
    public final void onPageSelected(int position) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
