/*
 * Handles a pick from the list dialog in CreateRoomFromChat by opening a one-to-one Chat with the
 * chosen number and then closing the current screen.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

final class StartChatOnSelectListener implements MaterialDialog.ListCallback {

    final CreateRoomFromChat owner;

    StartChatOnSelectListener(CreateRoomFromChat createRoomFromChat){
        owner = createRoomFromChat;
	}

	@Override
	public final void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {

        // Any exception, such as an out-of-range position or a null current user, is caught below
        // and printed, and the screen stays open.
        try {
            Intent intent = new Intent(owner, Chat.class);
                    // The position indexes owner.selectedNumbers, whose entries must be Numero; the number
                    // is made international and the chat address suffix is appended.
                    intent.putExtra("numero_contact", AppUtils.toInternationalNumber(owner.selectedNumbers.get(position).getNumber(), ServiceConnexionXmpp.getCurrentUser().getCountryCode()) + AppUtils.chatAddressSuffix);
                    intent.putExtra("from_push", 0);
                    owner.startActivity(intent);
                    // The screen is finished only after startActivity has returned without
                    // throwing.
                    owner.finish();
                    return;
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
}
