package com.ixnorex.messenger.activities;

import com.ixnorex.messenger.R;

import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;

/**
 * Dialog callback that applies the name typed in roomNameEdit to the room.
 */
final class SubjectChangeDialogCallback extends com.afollestad.materialdialogs.l {

	final ChatPrivateRoom room;
	
	SubjectChangeDialogCallback(ChatPrivateRoom room) {
		this.room = room;
	}
	
    public final void a(com.afollestad.materialdialogs.f materialDialog) {

        try {
			// When the room is not joined, nothing is sent or saved, and a "check connection"
			// dialog is shown instead.
			if(room.multiUserChat.isJoined()){
				try {
					room.multiUserChat.changeSubject(room.roomNameEdit.getText().toString());
				} catch (NoResponseException e) {
					e.printStackTrace();
				} catch (XMPPErrorException e) {
					e.printStackTrace();
				} catch (NotConnectedException e) {
					e.printStackTrace();
				} finally{
					// The local name gets the "Groupe " prefix, while the subject sent to the
					// server does not.
					room.chatRoom.setName("Groupe "+room.roomNameEdit.getText().toString());
					room.carreVipDao.g(room.chatRoom);
				}
			}else {
				new com.afollestad.materialdialogs.k(room)
            .a(R.string.check_connexion)
            .b(R.string.OkButton)
            .n();
			}
		} catch (Exception e) {
		}
    }

    public final void b(com.afollestad.materialdialogs.f materialDialog) {

    }
}
