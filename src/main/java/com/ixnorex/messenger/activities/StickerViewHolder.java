/*
 * Cache of the icon, category and URL views of one StickerAdapter row, kept as the row view's tag.
 */
package com.ixnorex.messenger.activities;

import android.widget.ImageView;
import android.widget.TextView;

final class StickerViewHolder
{
    TextView categoryView;
    TextView urlView;
    ImageView iconView;

    final StickerAdapter owner;

    StickerViewHolder(StickerAdapter stickerAdapter) {
        this.owner = stickerAdapter;
    }
}
