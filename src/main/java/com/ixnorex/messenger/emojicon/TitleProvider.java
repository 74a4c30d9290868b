/*
 * Supplies a text title for a page index; EmojiconPagerAdapter returns the matching icons entry.
 */
package com.ixnorex.messenger.emojicon;

public interface TitleProvider {
    public String getPageTitle(int position);
}
