/*
 * Opens a one-to-one Chat with the member tapped in a CreateRoom list dialog, then closes the
 * room-creation screen.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

final class ContactSelectionCallback implements MaterialDialog.ListCallback {

	final CreateRoom activity;

	ContactSelectionCallback(final CreateRoom activity){
		this.activity = activity;
	}

	@Override
	public final void onSelection(final MaterialDialog dialog, final View itemView, final int position, final CharSequence text) {
		try {
			final Intent intent = new Intent(this.activity, Chat.class);
			// The dialog position indexes activity.members directly, so the list must match that
			// order. The member's number is made international with the current user's country
			// code, and the chat suffix turns it into an address.
			intent.putExtra("numero_contact", AppUtils.toInternationalNumber(this.activity.members.get(position).getNumber(),
				ServiceConnexionXmpp.getCurrentUser().getCountryCode()) + AppUtils.chatAddressSuffix);
			intent.putExtra("from_push", 0);
			this.activity.startActivity(intent);
			this.activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
