/*
 * List adapter that shows each Numero of a contact as one row: its type label and number, plus an
 * icon and a status text when the number is flagged as a ginger user. Rows are inflated once, and
 * their child views are cached in a ContactDetailsHolder stored as the view tag, so recycled rows
 * only get their contents rebound. The owning DetailsContact activity supplies the label context,
 * strings and drawables.
 */
package com.ixnorex.messenger.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.List;

public final class ContactDetailsAdapter extends BaseAdapter
{
    private List<Numero> contacts;

    final DetailsContact owner;

    private Context context;


    /**
     * Keeps the given list itself rather than a copy, so later changes to it show once the adapter
     * is notified. Its elements must be Numero.
     */
    public ContactDetailsAdapter(DetailsContact detailsContact, Context context, List contacts)
    {
        this.owner = detailsContact;
        this.context = context;
        this.contacts = contacts;
    }

    private Numero getContact(int position)
    {
        return this.contacts.get(position);
    }

    @Override
    public int getCount()
    {
        return this.contacts.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getContact(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an id follows the row slot, not the number shown in
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ContactDetailsHolder holder = null;
        // A null convertView means there is no row to recycle. A new row is inflated and its four
        // child views are cached in a holder; otherwise the holder is read back from the tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)this.context.getSystemService("layout_inflater");
            view = vi.inflate(R.layout.item_lst_contact_detail, null);
            holder = new ContactDetailsHolder(this);
            holder.typeView = ((TextView)view.findViewById(R.id.type_numero));
            holder.statusView = ((TextView)view.findViewById(R.id.status_details));
            holder.numberView = ((TextView)view.findViewById(R.id.numero));
            holder.imageView = ((ImageView)view.findViewById(R.id.image));
            view.setTag(holder);
        } else {
            holder = (ContactDetailsHolder)view.getTag();
        }
        holder.typeView.setText(AppUtils.getContactTypeLabel(this.owner, this.contacts.get(position).getType().intValue()));
        holder.numberView.setText(this.contacts.get(position).getNumber());
        if (this.contacts.get(position).isGingerUser()) {
            holder.imageView.setVisibility(View.VISIBLE);
            // Clears the left drawable a recycled non-ginger row may have set, because the same
            // views serve both kinds of number.
            holder.numberView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // An empty or null status falls back to the status_fun string.
            if (TextUtils.isEmpty(this.contacts.get(position).getStatus())) {
                holder.statusView.setText(this.owner.getString(R.string.status_fun));
            } else {
                holder.statusView.setText(this.contacts.get(position).getStatus());
            }
        } else {
            // INVISIBLE keeps the icon's space so the columns stay aligned across rows.
            holder.imageView.setVisibility(View.INVISIBLE);
            // The status is cleared for the same recycling reason, so a reused ginger row does not
            // keep its old text.
            holder.statusView.setText("");
            Drawable drawable = this.owner.getResources().getDrawable(R.drawable.tex_status_online_invisible);
            holder.numberView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        return view;
    }
}
