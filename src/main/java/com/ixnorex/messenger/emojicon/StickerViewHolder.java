/*
 * Caches a sticker row's image and text views so recycled rows skip findViewById.
 */
package com.ixnorex.messenger.emojicon;

import android.widget.ImageView;
import android.widget.TextView;

final class StickerViewHolder {
    final StickerAdapter adapter;
    ImageView icon;
    TextView categorieText;
    TextView urlText;

    StickerViewHolder(StickerAdapter adapter) {
        this.adapter = adapter;
    }
}
