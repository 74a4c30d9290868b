/*
 * Click handler for an image album thumbnail. It keeps its adapter and the grid position it was
 * bound to, and onClick reads the bucket ID at that position in insertion order.
 */
package com.ixnorex.messenger.fragment;

import android.view.View;

final class MediaImageClickListener implements View.OnClickListener {
    
    final MediaImageAdapter adapter;
    final int position;
    
    MediaImageClickListener (final MediaImageAdapter _adapter, final int _position) {
        super();
        this.adapter = _adapter;
        this.position = _position;
    }
    
    @Override
    public final void onClick (final View v) {
        final String tag = this.adapter.fragment.TAG;
        new StringBuilder("album id : ").append(this.adapter.fragment.bucketIds.toArray()[this.position]);
        
    }
    
}
