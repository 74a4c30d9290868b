/*
 * Holds the three views of one sticker category row, so the adapter can refill a recycled row
 * without looking them up again.
 */
package com.ixnorex.messenger.activities;

import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class GallerieStickerViewHolder
{
    public GallerieStickerViewHolder(GallerieStickerAdapter stickerAdapter) {
        adapter = stickerAdapter;
    }
    
    TextView type;
    CircleImageView image;
    TextView title;
    final GallerieStickerAdapter adapter;
}
