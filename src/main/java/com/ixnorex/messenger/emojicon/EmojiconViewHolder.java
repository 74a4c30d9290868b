/*
 * Caches an emoji cell's TextView in the row tag so recycled rows skip findViewById.
 */
package com.ixnorex.messenger.emojicon;

import android.widget.TextView;

final class EmojiconViewHolder {
    public TextView text;
}
