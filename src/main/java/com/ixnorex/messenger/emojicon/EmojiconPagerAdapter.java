package com.ixnorex.messenger.emojicon;

import android.support.v4.view.bt;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages are prebuilt views held in emojiView.views. The titles in emojiView.titles share the same
 * index.
 */
final class EmojiconPagerAdapter extends bt implements TitleProvider {
    final EmojiView emojiView;

    private EmojiconPagerAdapter(EmojiView view) {
        emojiView = view;
    }

    /**
     * The byte argument is unused. It only provides a second, package-visible constructor.
     */
    EmojiconPagerAdapter(EmojiView view, byte marker) {
        this(view);
    }

    @Override
    public final boolean a(View arg0, Object arg1) {
        // A page's key object is its view, which is what the add method below returns.
        return arg0 == arg1;
    }

    @Override
    public final int b() {
        return emojiView.views.size();
    }

    @Override
    public final Object a(ViewGroup container, int position) {
        // The same stored view is added each time, so it has to be removed from its container
        // before it is added again.
        View v = emojiView.views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public final void a(ViewGroup container, int position, Object object) {
        container.removeView(emojiView.views.get(position));
    }

    @Override
    public final String getPageTitle(int position) {
        return emojiView.titles[position];
    }
}
