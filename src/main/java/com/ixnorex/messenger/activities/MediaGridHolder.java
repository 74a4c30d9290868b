/*
 * Cache of the label and image views of one MediaGridAdapter cell, kept as the cell view's tag.
 */
package com.ixnorex.messenger.activities;

import android.widget.ImageView;
import android.widget.TextView;

final class MediaGridHolder
{
    public TextView nameView;
    public ImageView imageView;

    final MediaGridAdapter owner;

    MediaGridHolder(MediaGridAdapter mediaGridAdapter) {
        this.owner = mediaGridAdapter;
    }
}
