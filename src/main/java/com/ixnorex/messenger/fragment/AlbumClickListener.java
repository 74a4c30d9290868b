/*
 * Handles a tap on one album cell, keeping the adapter and the cell position it was built for.
 */
package com.ixnorex.messenger.fragment;

import android.view.View;

final class AlbumClickListener implements View.OnClickListener {

    final AlbumGridAdapter adapter;

    final int position;

    AlbumClickListener(AlbumGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // toArray()[position] throws if the position is past the size of the album id collection.
        new StringBuilder("album id : ").append(adapter.audio.albumIds.toArray()[position]);
    }
}
