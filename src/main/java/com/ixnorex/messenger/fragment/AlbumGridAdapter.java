/*
 * Feeds the album grid from parallel collections on the ListMediaAudio object: albumNames sets the
 * count, and one position indexes names, song counts, art paths and ids alike. Each cell shows the
 * name with its song count in brackets and the cover loaded by Glide, and gets a click listener
 * bound to its position.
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

final class AlbumGridAdapter extends BaseAdapter {

    private AlbumViewHolder holder;

    final ListMediaAudio audio;

    public AlbumGridAdapter(ListMediaAudio audio) {
        super();
        this.audio = audio;
    }

    @Override
    public final int getCount() {
        return audio.albumNames.size();
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new view gets its holder built and tagged once; a recycled view reuses the tagged
        // holder and skips the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(audio.getActivity()).inflate(R.layout.item_gridview_media, parent,
                    false);
            holder = new AlbumViewHolder(this, (byte) 0);
            holder.nameView = (TextView) convertView.findViewById(R.id.albumsName);
            holder.image = (ImageView) convertView.findViewById(R.id.albumsGridViewImage);
            convertView.setTag(holder);
        }
        else
            holder = (AlbumViewHolder) convertView.getTag();

        try {
            // Every collection is read through toArray() at the same position, so they must share
            // order and length; a shorter one throws, the catch logs it and the cell is left
            // partly filled.
            holder.nameView.setText(audio.albumNames.toArray()[position].toString()
                    + " ("
                    + audio.songCounts.toArray()[position]
                    + ") ");

            Glide.with(audio.getActivity())
                 .load(audio.albumArtPaths.toArray()[position].toString())
                 .centerCrop()
                 .placeholder(R.drawable.none)
                 .into(holder.image);

            holder.image.setOnClickListener(new AlbumClickListener(this, position));

        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return convertView;
    }
}
