/*
 * Feeds a list view with the sticker categories of a GallerieSticker activity. Each row shows the
 * category name, a free or paid label, and an image loaded with Glide. Rows are recycled through a
 * GallerieStickerViewHolder kept in the view tag.
 */
package com.ixnorex.messenger.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.CategorieStickers;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Count, items and rows all read sticker.categories at call time; no copy of the list is kept here.
 */
public final class GallerieStickerAdapter
extends BaseAdapter
{
    final GallerieSticker sticker;

    public GallerieStickerAdapter(GallerieSticker activity) {
        sticker = activity;
    }
    
    /**
     * Throws IndexOutOfBoundsException when position is outside the current list.
     */
    private CategorieStickers getSticker(int position)
    {
        return sticker.categories.get(position);
    }
    
    @Override
    public final int getCount()
    {
        return sticker.categories.size();
    }
    
    @Override
    public final Object getItem(int position)
    {
        return getSticker(position);
    }
    
    @Override
    public final long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View row;
        GallerieStickerViewHolder holder;
        // A new row is inflated only when no recycled view is offered; the holder then saves the
        // findViewById lookups for reuse.
        if (convertView == null)
		{
            row = LayoutInflater.from(sticker).inflate(R.layout.gallery_sticker_item, parent, false);
            holder = new GallerieStickerViewHolder(this);
            holder.image = (CircleImageView)row.findViewById(R.id.cat_sticker_image);
            holder.title = (TextView)row.findViewById(R.id.cat_sticker_titre);
            holder.type = (TextView)row.findViewById(R.id.cat_sticker_type);
            row.setTag(holder);
        }
		else
		{
            row = convertView;
            // Rows created above carry a GallerieStickerViewHolder in their tag, which is what
            // this cast relies on.
            holder = (GallerieStickerViewHolder)row.getTag();
        }
        holder.title.setText(sticker.categories.get(position).getNom());
        // A category whose ordre is exactly zero is labelled free (Gratuit); any other value, such
        // as 1.5, is labelled paid (Payant). A null ordre throws here.
        if (sticker.categories.get(position).getOrdre().doubleValue() == 0.0D) {
            holder.type.setText("Gratuit");
        } else {
            holder.type.setText("Payant");
        }
        // The langue value is used as the image source; the default square drawable shows while
        // loading and when loading fails.
        Glide.with(sticker).load(sticker.categories.get(position).getLangue()).centerCrop().error(R.drawable.tex_default_carre_vip).placeholder(R.drawable.tex_default_carre_vip).into(holder.image);
        return row;
    }
}
