/*
 * Item click handler for the DetailsContact number list. A ginger-user number opens the Chat
 * activity, addressed by the number's international form plus the chat address suffix. Any other
 * number shows a dialog offering an SMS invitation, as long as the owner has numbers to offer; the
 * dialog's buttons are handled by InviteDialogCallback.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

final class ContactNumberClickListener implements AdapterView.OnItemClickListener
{
    final DetailsContact owner;

    ContactNumberClickListener(DetailsContact detailsContact)
    {
        this.owner = detailsContact;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
    {
        Numero n = (Numero)this.owner.listView.getItemAtPosition(position);
        if (n.isGingerUser()) {
            try {
                // The international form is built from the current user's country code. Any
                // exception while building the address or starting the activity is printed, and no
                // chat opens.
                String jid = AppUtils.toInternationalNumber(n.getNumber(), ServiceConnexionXmpp.getCurrentUser().getCountryCode()) + AppUtils.chatAddressSuffix;
                Intent chatIntent = new Intent(this.owner, Chat.class);
                chatIntent.putExtra("numero_contact", jid);
                chatIntent.putExtra("from_push", 0);
                this.owner.startActivity(chatIntent);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
        else if (this.owner.numbers.length > 0)
        {
            new MaterialDialog.Builder(this.owner).content("Ce contact n'est pas ginger! Voulez-vous l'inviter par SMS a rejoindre Ginger?")
                .positiveText(this.owner.getString(17039370))
                .negativeText(this.owner.getString(17039360))
                .callback(new InviteDialogCallback(this))
                .show();
        }
    }
}
