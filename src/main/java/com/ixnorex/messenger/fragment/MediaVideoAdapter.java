/*
 * Fills each album cell of the video grid. The title shows the album name and video count, and
 * Glide loads the newest video path as a center-cropped thumbnail with a placeholder. A click
 * listener bound to the position is attached to the thumbnail. Recycled views reuse the holder
 * kept in their tag.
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
 * Grid adapter over ListMediaVideo's album sets and count list. A row position indexes each of
 * them in insertion order.
 */
final class MediaVideoAdapter extends BaseAdapter {
    /**
     * Reassigned on every getView call, so it is only meaningful for the cell currently being
     * bound.
     */
    private MediaVideoViewHolder holder;
    
    final ListMediaVideo fragment;
    
    public MediaVideoAdapter (final ListMediaVideo listMediaVideo) {
        super();
        
        this.fragment = listMediaVideo;
    }
    
    @Override
    public final int getCount () {
        // The row count follows the name set. The path set and count list are read at the same
        // position.
        return this.fragment.albumNames.size();
    }
    
    @Override
    public final Object getItem (final int position) {
        // getItem and getItemId return the position itself, not album data.
        return position;
    }
    
    @Override
    public final long getItemId (final int position) {
        return position;
    }
    
    @Override
    public final View getView (final int position, View view, final ViewGroup parent) {
        // A fresh view creates a holder and stores it in its tag; a recycled view reads its holder
        // back from the tag.
        if (view == null) {
            holder = new MediaVideoViewHolder(this);
            view = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.item_gridview_media, parent, false);
            holder.title = (TextView) view.findViewById(R.id.albumsName);
            holder.thumbnail = (ImageView) view.findViewById(R.id.albumsGridViewImage);
            view.setTag(holder);
        }
        else {
            holder = (MediaVideoViewHolder) view.getTag();
        }
        
        try {
            // toArray copies a collection on each call to reach the element at this position. The
            // label looks like "Movies (3) ".
            holder.title.setText(this.fragment.albumNames.toArray()[position].toString() + " (" + this.fragment.albumCounts.toArray()[position]
                    + ") ");
            
            Glide.with(this.fragment.getActivity()).load(
                    this.fragment.albumPaths.toArray()[position].toString()).centerCrop().placeholder(R.drawable.none)
                    .into(holder.thumbnail);
            
            // Each bind sets a new listener, replacing the one a recycled thumbnail kept for its
            // earlier position.
            holder.thumbnail.setOnClickListener(new MediaVideoClickListener(this, position));
            
        }
        catch (final Exception e) {
            e.printStackTrace();
        }
        
        return view;
    }
}
