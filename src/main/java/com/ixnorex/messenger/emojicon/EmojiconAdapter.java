/*
 * Feeds an array of Emojicon values to a list or grid widget, one text cell per entry. Each cell
 * gets a click listener that holds its position and this adapter, and the listener reaches the
 * EmojiView's listener through the emojiView field.
 */
package com.ixnorex.messenger.emojicon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnorex.messenger.R;

final class EmojiconAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Emojicon[] emojis;

    final EmojiView emojiView;
    public EmojiconAdapter(EmojiView view, Context context, Emojicon[] data) {
        super();
        emojiView = view;
        inflater = LayoutInflater.from(context);
        emojis = data;
    }

    @Override
    public final int getCount() {
        // emojis must be non-null; its length is the cell count.
        return emojis.length;
    }

    @Override
    public final Object getItem(int position) {
        return emojis[position];
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        EmojiconViewHolder holder = null;
        // A recycled cell already carries its holder in its tag, so the inflate and view lookup
        // run only for new cells.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.emojicon_item, null);
            holder = new EmojiconViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.emojicon_icon);
            convertView.setTag(holder);
            // The text view is made non-focusable so it does not take focus when the cell is
            // tapped.
            holder.text.setFocusable(false);
            holder.text.setFocusableInTouchMode(false);
        } else {
            holder = (EmojiconViewHolder) convertView.getTag();
        }

        holder.text.setText(emojis[position].getEmoji());
        // Stores the Emojicon under the view's own id as tag key, so code holding only the
        // TextView can recover the item.
        holder.text.setTag(holder.text.getId(), emojis[position]);
        // A new listener is attached on every bind because recycled cells move to other positions;
        // the old listener would report its earlier index.
        holder.text.setOnClickListener(new EmojiconClickListener(this, position));

        return convertView;
    }

}
