/*
 * Binds the contacts tab's RecyclerView rows from a list of Contact and sends a row tap to the
 * details screen. onCreateViewHolder inflates item_list_contact, and its ContactHolder looks up
 * the four row views once. onBindViewHolder hands those views to the static bindContact, which the
 * list-view adapters of this package also call, so every contact row is filled the same way. A tap
 * reads the holder's current adapter position and passes that contact to openDetails.
 */
package com.ixnorex.messenger.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.activities.DetailsContact;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import java.io.File;
import java.util.List;

/**
 * One row per contact of the contacts tab: photo, name, status and the app icon for app users.
 * Tapping a row opens DetailsContact for that contact.
 */
public final class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder> {

    /**
     * Only its getActivity() is used, as the Context for binding rows and for starting the details
     * screen.
     */
    final ContactFragment fragment;
    /**
     * The list is kept as given, not copied, so the caller's later changes show once the adapter
     * is notified.
     */
    final List<Contact> contacts;

    public ContactAdapter(ContactFragment fragment, List<Contact> contacts) {
        this.fragment = fragment;
        this.contacts = contacts;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_contact, parent, false);
        return new ContactHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {
        bindContact(fragment.getActivity(), contacts.get(position), holder.avatar, holder.nameView,
                holder.statusView, holder.badge);
    }

    /**
     * Fills one contact row; the variant adapters of the contact list share it. App users show the
     * status of their first app-user number (or the default status) and the app icon; the others
     * show their first number.
     */
    static void bindContact(Context context, Contact contact, ImageView avatar, TextView nameView,
                            TextView statusView, ImageView badge) {
        nameView.setText(contact.getNom());
        List<Numero> numbers = contact.getNumeros();
        Numero appNumber = null;
        // The loop stops at the first number whose flag is Boolean.TRUE; a null flag counts as not
        // an app user. For numbers [A not a user, B a user with an empty status], the row shows
        // the badge and the default status_fun text.
        for (Numero number : numbers) {
            if (Boolean.TRUE.equals(number.isGingerUser())) {
                appNumber = number;
                break;
            }
        }
        if (appNumber != null) {
            badge.setVisibility(View.VISIBLE);
            statusView.setText(TextUtils.isEmpty(appNumber.getStatus())
                    ? context.getString(R.string.status_fun) : appNumber.getStatus());
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so names line up whether or not
            // the contact uses the app.
            badge.setVisibility(View.INVISIBLE);
            statusView.setText(numbers.isEmpty() ? "" : numbers.get(0).getNumber());
        }
        // A missing or unreadable photo file falls back to the small default photo, which also
        // shows while loading. The image is requested at 150 by 150 pixels.
        Glide.with(context)
                .load(new File(AppUtils.profileDirectory + ServiceConnexionXmpp.getPhotoFileName(contact)))
                .placeholder(R.drawable.tex_default_photo_small)
                .error(R.drawable.tex_default_photo_small)
                .override(150, 150)
                .into(avatar);
    }

    /**
     * Opens the details of the contact shown by the tapped row.
     */
    static void openDetails(Context context, Contact contact) {
        Intent intent = new Intent(context, DetailsContact.class);
        // DetailsContact receives the contact's database id as a long under "id_ct".
        intent.putExtra("id_ct", contact.getId().longValue());
        context.startActivity(intent);
    }

    final class ContactHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView avatar;
        final TextView nameView;
        final TextView statusView;
        final ImageView badge;

        ContactHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.image_contact);
            nameView = (TextView) itemView.findViewById(R.id.nom_contact);
            statusView = (TextView) itemView.findViewById(R.id.status_details);
            badge = (ImageView) itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION comes back while the row is being removed or the data changed without a
            // new layout. In that case the tap is dropped rather than reading a wrong or absent
            // index.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                openDetails(fragment.getActivity(), contacts.get(position));
            }
        }
    }
}
