/*
 * Click handler for a video album thumbnail. It keeps its adapter and bound position, and onClick
 * reads the bucket ID at that position in insertion order.
 */
package com.ixnorex.messenger.fragment;

import android.view.View;

final class MediaVideoClickListener implements View.OnClickListener {
    
    final MediaVideoAdapter adapter;
    final int position;
    
    MediaVideoClickListener (final MediaVideoAdapter _adapter, final int _position) {
        super();
        
        this.adapter = _adapter;
        this.position = _position;
    }
    
    @Override
    public final void onClick (final View v) {
        new StringBuilder("album id : ").append(this.adapter.fragment.bucketIds.toArray()[position]);
    }
    
}
