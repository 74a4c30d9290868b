/*
 * Holds one grid cell's title and thumbnail views, stored in the cell's tag for reuse.
 */
package com.ixnorex.messenger.fragment;

import android.widget.ImageView;
import android.widget.TextView;

final class MediaImageViewHolder {
    
    public TextView title;
    public ImageView thumbnail;
    
    final MediaImageAdapter owner;
    
    MediaImageViewHolder (final MediaImageAdapter _owner) {
        this.owner = _owner ;
    }
    
    
}
