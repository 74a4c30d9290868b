/*
 * Fills each album cell of the image grid. The title shows the album name and image count, and
 * Glide loads the newest image path as a center-cropped thumbnail. A click listener bound to the
 * cell's position is attached to the thumbnail. Views are recycled through a holder stored in each
 * view's tag.
 */
package com.ixnorex.messenger.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;

/**
 * Grid adapter over ListMediaImage's album sets and count list. A row position indexes each of
 * them in insertion order.
 */
final class MediaImageAdapter extends BaseAdapter {
    
    /**
     * Shared across getView calls and reassigned on each one, so it refers to the cell being bound
     * only during that call.
     */
    private MediaImageViewHolder holder;
    
    final ListMediaImage fragment;
    
    public MediaImageAdapter (final ListMediaImage listMediaImage) {
        super();
        
        this.fragment = listMediaImage;
    }
    
    @Override
    public final int getCount () {
        // The row count follows the name set. The path set and count list are read at the same
        // position.
        return this.fragment.albumNames.size();
    }
    
    @Override
    public final Object getItem (final int position) {
        // getItem and getItemId both return the position itself rather than album data.
        return position;
    }
    
    @Override
    public final long getItemId (final int position) {
        return position;
    }
    
    @Override
    public final View getView (final int position, View view, final ViewGroup parent) {
        // A new view gets its own holder stored in its tag; a recycled view brings its holder back
        // from the tag, so each cell keeps the views it found once.
        if (view == null) {
            this.holder = new MediaImageViewHolder(this);
            view = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.item_gridview_media, parent, false);
            this.holder.title = (TextView) view.findViewById(R.id.albumsName);
            this.holder.thumbnail = (ImageView) view.findViewById(R.id.albumsGridViewImage);
            view.setTag(holder);
        }
        else {
            this.holder = (MediaImageViewHolder) view.getTag();
        }
        
        try {
            // toArray copies a collection on every call to reach the element at this position in
            // insertion order. The label takes the form "Camera (12) ", with a trailing space.
            this.holder.title.setText(this.fragment.albumNames.toArray()[position].toString() + " (" + this.fragment.albumCounts.toArray()[position] + ") ");
            
            Glide.with(this.fragment.getActivity()).load(
                    this.fragment.albumPaths.toArray()[position].toString()).centerCrop().placeholder(R.drawable.none)
                    .into(this.holder.thumbnail);
            
            // A new listener is set on each bind, replacing the one a recycled thumbnail held for
            // its earlier position.
            holder.thumbnail.setOnClickListener(new MediaImageClickListener(this, position));
        }
        catch (final RuntimeException e) {
            e.printStackTrace();
        }
        
        return view;
    }
}
