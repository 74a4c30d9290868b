/*
 * List adapter for the stickers of a DetailsCategorieStickers screen. Each row shows the sticker
 * image loaded by Glide from its URL, plus its category and URL as text. Rows are inflated once
 * and reuse a StickerViewHolder stored as the tag. The holder field only tracks the most recently
 * bound row.
 */
package com.ixnorex.messenger.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Sticker;

import java.util.List;

final class StickerAdapter
  extends BaseAdapter
{
    final DetailsCategorieStickers owner;
    List<Sticker> stickers;
    Context context;
    LayoutInflater inflater;
    private StickerViewHolder holder;

    public StickerAdapter(DetailsCategorieStickers detailsCategorieStickers, Context context, List stickers2)
    {
        this.owner = detailsCategorieStickers;
        this.stickers = stickers2;
        this.context = context;
        // The inflater is fetched once from the given context and reused for every new row.
        this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
    }

    private Sticker getSticker(int position)
    {
        return this.stickers.get(position);
    }

    @Override
    public int getCount()
    {
        return this.stickers.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getSticker(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            // Inflated without a parent, so the root layout_ attributes of the item layout are not
            // applied.
            convertView = this.inflater.inflate(R.layout.emojicon_sticker_item, null);
            this.holder = new StickerViewHolder(this);
            this.holder.iconView = ((ImageView)convertView.findViewById(R.id.emojicon_icon));
            this.holder.categoryView = ((TextView)convertView.findViewById(R.id.emojicon_categorie));
            this.holder.urlView = ((TextView)convertView.findViewById(R.id.emojicon_url));
            convertView.setTag(this.holder);

            // Focusable children would take the touch from the list, so focus is switched off to
            // let item clicks reach it.
            this.holder.iconView.setFocusable(false);
            this.holder.iconView.setFocusableInTouchMode(false);
            this.holder.categoryView.setFocusable(false);
            this.holder.categoryView.setFocusableInTouchMode(false);
        }
        else {
            this.holder = ((StickerViewHolder)convertView.getTag());
        }

        Sticker sticker = getSticker(position);
        this.holder.categoryView.setText(String.valueOf(sticker.getCategory()));
        this.holder.urlView.setText(sticker.getUrl());

        // Bound to the owner activity, so Glide follows that activity's lifecycle. The placeholder
        // shows until the image arrives.
        Glide.with(this.owner).load(sticker.getUrl()).placeholder(R.drawable.none).into(this.holder.iconView);
        return convertView;
    }
}
