package com.ixnorex.messenger.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View wrapper for album grid cells to minimize findViewById calls.
 */
final class AlbumViewHolder {

    public TextView nameView;

    public ImageView image;

    final AlbumGridAdapter adapter;

    private AlbumViewHolder(AlbumGridAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The byte argument is ignored; it only makes a non-private constructor.
     */
    AlbumViewHolder(AlbumGridAdapter adapter, byte b) {
        this(adapter);
    }
}
