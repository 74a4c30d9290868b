package com.ixnorex.messenger.activities;

import android.content.Intent;

import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.Utils;

final class StartChatOnSelectListener implements com.afollestad.materialdialogs.o {

    final CreateRoomFromChat owner;

    StartChatOnSelectListener(CreateRoomFromChat createRoomFromChat){
        owner = createRoomFromChat;
	}

	@Override
	public final void a(int position) {

        try {
            Intent intent = new Intent(owner, Chat.class);
                    // The position indexes owner.members, whose entries must be Numero; the number
                    // is made international and the chat address suffix is appended.
                    intent.putExtra("numero_contact", Utils.toInternationalNumber(((Numero) owner.members.get(position)).getNumber(), ServiceConnexionXmpp.getCurrentUser().getAudioManager()) + Utils.chatAddressSuffix);
                    intent.putExtra("from_push", 0);
                    owner.startActivity(intent);
                    owner.finish();
                    return;
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
}
