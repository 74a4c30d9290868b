/*
 * Holds a video grid cell's title and thumbnail views, kept in the cell's tag for reuse.
 */
package com.ixnorex.messenger.fragment;

import android.widget.ImageView;
import android.widget.TextView;

final class MediaVideoViewHolder {
    
    public TextView title;
    public ImageView thumbnail;
    
    final MediaVideoAdapter owner;
    
    MediaVideoViewHolder (final MediaVideoAdapter _owner) {
        this.owner = _owner;
    }
    
}
