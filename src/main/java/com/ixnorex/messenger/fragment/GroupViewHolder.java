/*
 * Holds the image of one community tile, looked up once when the row is created.
 */
package com.ixnorex.messenger.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixnorex.messenger.R;

import java.lang.ref.WeakReference;

public final class GroupViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;

    /**
     * Wraps the same ImageView as image; while the holder keeps image, get() still returns it.
     */
    public WeakReference<ImageView> imageRef;

    final CommunauteAdapter adapter;

    public GroupViewHolder(CommunauteAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        image = (ImageView) itemView.findViewById(R.id.image_group);
        imageRef = new WeakReference<>(image);
    }
}
