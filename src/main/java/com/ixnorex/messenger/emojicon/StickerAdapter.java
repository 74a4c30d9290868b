/*
 * Shows Sticker records in a grid and loads each image from a local file with Glide. On each bind
 * it looks up the sticker's category by catStickerNid. The category name, reduced to letters and
 * lowercased, goes through AppUtils.sha1Hex to name the folder under AppUtils.stickersDirectory
 * that holds the file. A tap sends the sticker's image string to the EmojiView's listener through
 * StickerClickListener.
 */
package com.ixnorex.messenger.emojicon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.CategorieStickers;
import com.ixnorex.messenger.dao.CategorieStickersDao;
import com.ixnorex.messenger.dao.Sticker;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.List;

final class StickerAdapter extends ArrayAdapter<Sticker> {
    /**
     * The holder is a field shared by all calls, so it refers only to the row bound most recently.
     */
    private StickerViewHolder holder;

    final EmojiView emojiView;
    public StickerAdapter(EmojiView view, Context context, Sticker[] data) {
        super(context, R.layout.emojicon_sticker_item, data);
        emojiView = view;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // New rows are inflated and their views cached in a StickerViewHolder stored as the row
        // tag; recycled rows take that holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.emojicon_sticker_item, null);
            holder = new StickerViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.emojicon_icon);
            holder.categorieText = (TextView) convertView.findViewById(R.id.emojicon_categorie);
            holder.urlText = (TextView) convertView.findViewById(R.id.emojicon_url);
            convertView.setTag(holder);
            holder.icon.setFocusable(false);
            holder.icon.setFocusableInTouchMode(false);
            holder.categorieText.setFocusable(false);
            holder.categorieText.setFocusableInTouchMode(false);
        } else {
            holder = (StickerViewHolder) convertView.getTag();
        }
        Sticker sticker = getItem(position);
        // The category query runs on every bind, once for each row shown, on the calling thread.
        CategorieStickersDao daoCategorieSer = ServiceConnexionXmpp.getDaoSession().getCategorieStickersDao();

        List<CategorieStickers> liststick = daoCategorieSer.queryBuilder().where(CategorieStickersDao.Properties.nid.eq(sticker.getCatStickerNid())).list();

        // When no category matches the sticker's catStickerNid, the row's image and click
        // listener are cleared.
        if (liststick.size() != 0) {
            try {
                holder.categorieText.setText(String.valueOf(sticker.getCatStickerNid()));
                holder.urlText.setText(sticker.getImage());
                // Keeps only the text after the last '/': "stickers/cat/b.png" gives "b.png". With
                // no '/', lastIndexOf returns -1, so the whole string is kept.
                String fileName = sticker.getImage().substring(sticker.getImage().lastIndexOf('/') + 1);

                // Only the first matching category is used. A category named "Cute Cats 2" becomes
                // "cutecats" before hashing, so the path is stickersDirectory + hash + "/" +
                // "b.png".
                File stickerFile = new File(AppUtils.stickersDirectory + AppUtils.sha1Hex(liststick.get(0).getNom().replaceAll("[^a-zA-Z]+", "").toLowerCase()) + "/" + fileName);
                try {
                    // A Glide failure here is only logged, and the click listener below is still
                    // attached.
                    Glide.with(getContext()).load(stickerFile).into(holder.icon);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // The listener captures the Sticker object itself, not the position, so a tap
                // sends the image string bound at that moment.
                holder.icon.setOnClickListener(new StickerClickListener(this, sticker));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            holder.icon.setImageDrawable(null);
            holder.icon.setOnClickListener(null);
        }
        return convertView;
    }
}
