/*
 * Lists media choices for a popup, pairing titles[i] with the drawable resource icons[i], which is
 * drawn above the text. The row count follows titles, so icons needs at least as many entries. A
 * tap on a title reaches the Mediachoose listener through MediaPopupClickListener with the row
 * position.
 */
package com.ixnorex.messenger.emojicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnorex.messenger.R;

public final class MediaPopupAdapter extends BaseAdapter {
    private Context context;
    private final String[] titles;
    private final int[] icons;
    private TextView titleView;
    final Mediachoose mediachoose;

    public MediaPopupAdapter(Mediachoose view, Context context, String[] titles, int[] icons) {
        super();
        mediachoose = view;
        this.context = context;
        this.icons = icons;
        this.titles = titles;
    }

    @Override
    public final int getCount() {
        return titles.length;
    }

    /**
     * Rows carry no item object; the position is the only value passed on when a row is tapped.
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }


    @Override
    public final View getView(final int position, final View convertView, ViewGroup parent) {
        View view = convertView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Recycled rows skip the inflate, but the title lookup below runs on every bind because no
        // holder is kept.
        if (view == null) {
            view = new View(context);
            view = inflater.inflate(R.layout.item_media_popup, null);
        }
        // titleView is a field reassigned on each call, so it refers only to the row bound last.
        titleView = (TextView) view.findViewById(R.id.titre);
        titleView.setText(titles[position]);

        // The icon is resolved through mediachoose's resources, not through the adapter's context.
        Drawable topDrawable = mediachoose
                .getResources().getDrawable(icons[position]);
        // Null for left, right and bottom leaves only the top drawable, sized to its intrinsic
        // bounds.
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        titleView.setOnClickListener(new MediaPopupClickListener(this, position));

        return view;
    }
}
