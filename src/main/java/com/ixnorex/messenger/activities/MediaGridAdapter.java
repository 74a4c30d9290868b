/*
 * Grid adapter that shows each entry of DetailGalleryMedia's paths collection as a center-cropped
 * image loaded by Glide. Cells are inflated once and reuse a MediaGridHolder stored as the view
 * tag. The holder field only points at the most recently bound cell.
 */
package com.ixnorex.messenger.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;

final class MediaGridAdapter extends BaseAdapter
{

    final DetailGalleryMedia owner;

    private MediaGridHolder holder;


    public MediaGridAdapter(DetailGalleryMedia detailGalleryMedia)
    {
        this.owner = detailGalleryMedia;
    }

    @Override
    public int getCount()
    {
        return this.owner.paths.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Items are their positions, so callers get an Integer, not a path.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent)
    {
        if (row == null) {
            LayoutInflater inflator = LayoutInflater.from(this.owner);
            row = inflator.inflate(R.layout.item_gridview_media, parent, false);
            this.holder = new MediaGridHolder(this);
            this.holder.nameView = ((TextView)row.findViewById(R.id.albumsName));
            this.holder.imageView = ((ImageView)row.findViewById(R.id.albumsGridViewImage));

            row.setTag(this.holder);
        } else {
            this.holder = ((MediaGridHolder)row.getTag());
        }
        try
        {
            // The label is removed so the image fills the cell.
            this.holder.nameView.setVisibility(View.GONE);
            // Converts paths to an array on each bind and indexes it, so positions follow the
            // collection's iteration order. A RuntimeException here is printed, and the cell is
            // still returned.
            Glide.with(this.owner).load(this.owner.paths.toArray()[position].toString()).centerCrop()
                .placeholder(R.drawable.none)
                .into(this.holder.imageView);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return row;
    }
}
