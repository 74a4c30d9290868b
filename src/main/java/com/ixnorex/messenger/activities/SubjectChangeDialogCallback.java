/*
 * Positive-button handler for renaming a group. When the chat is joined, it sends the text of
 * roomNameEdit as the new subject and saves the same text as the stored room name. Otherwise it
 * shows a check-connection dialog. The negative button does nothing.
 */
package com.ixnorex.messenger.activities;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.R;

import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;

final class SubjectChangeDialogCallback extends MaterialDialog.ButtonCallback {

	final ChatPrivateRoom room;
	
	SubjectChangeDialogCallback(ChatPrivateRoom room) {
		this.room = room;
	}
	
    public final void onPositive(MaterialDialog materialDialog) {

        try {
			if(room.multiUserChat.isJoined()){
				try {
					// If changeSubject throws, the local name and the stored record stay
					// unchanged.
					room.multiUserChat.changeSubject(room.roomNameEdit.getText().toString());
					// The local name is the subject sent to the server, as the subject listener
					// stores it.
					room.chatRoom.setName(room.roomNameEdit.getText().toString());
					room.carreVipDao.update(room.chatRoom);
				} catch (NoResponseException e) {
					e.printStackTrace();
				} catch (XMPPErrorException e) {
					e.printStackTrace();
				} catch (NotConnectedException e) {
					e.printStackTrace();
				}
			}else {
				new MaterialDialog.Builder(room)
            .content(R.string.check_connexion)
            .positiveText(R.string.OkButton)
            .show();
			}
		} catch (Exception e) {
		}
    }

    public final void onNegative(MaterialDialog materialDialog) {

    }
}
