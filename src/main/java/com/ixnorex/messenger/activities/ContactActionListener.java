/*
 * Acts on the option picked from a contact's action dialog, reaching the host activity through the
 * MemberClickListener's adapter. Index 0 opens Chat with the contact number plus
 * AppUtils.chatAddressSuffix. Index 1 opens DetailsContact when getCarreVipId() is non-null, and
 * SimplePhotoView otherwise. Index 2 hands the number to the system contacts insert screen. Any
 * other index does nothing.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import com.ixnorex.messenger.dao.MembreCarresVip;
import com.ixnorex.messenger.utility.AppUtils;

final class ContactActionListener implements MaterialDialog.ListCallback {
    final MemberClickListener owner;
    final MembreCarresVip contact;

    ContactActionListener(MemberClickListener memberClickListener, MembreCarresVip contact) {
        this.owner = memberClickListener;
        this.contact = contact;
    }

    @Override
    public final void onSelection(MaterialDialog dialog, View itemView, int id, CharSequence text) {
        new StringBuilder().append(id);
        if (id == 2) {
            // ACTION_INSERT on the contacts URI carries only the phone extra, so the system editor
            // opens with the number prefilled.
            Intent intent = new Intent(android.content.Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, contact.getNumero());
            owner.adapter.activity.startActivity(intent);
        } else if (id == 1) {
            if (contact.getCarreVipId() != null) {
                Intent newintent = new Intent(owner.adapter.activity, DetailsContact.class);
                newintent.putExtra("id_ct", contact.getCarreVipId());
                owner.adapter.activity.startActivity(newintent);
            } else {
                new StringBuilder().append(contact.getNumero()).append(" is  not in database");
                Intent newintent = new Intent(owner.adapter.activity, SimplePhotoView.class);
                newintent.putExtra("numero", contact.getNumero());
                // Without a database id there is no name to show, so the number is passed under
                // both the numero and nom extras.
                newintent.putExtra("nom", contact.getNumero());
                owner.adapter.activity.startActivity(newintent);
            }
        } else if (id == 0) {
            Intent newintent = new Intent(owner.adapter.activity, Chat.class);
            // The suffix turns the bare phone number into the chat address passed as
            // numero_contact; from_push is set to 0 on this launch path.
            newintent.putExtra("numero_contact", contact.getNumero() + AppUtils.chatAddressSuffix);
            newintent.putExtra("from_push", 0);
            owner.adapter.activity.startActivity(newintent);
        }
    }
}
