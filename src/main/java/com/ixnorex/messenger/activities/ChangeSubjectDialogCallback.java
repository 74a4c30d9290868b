/*
 * Renames the public group when its rename dialog is confirmed. The new subject is sent to the
 * multi-user chat only if it is joined, and only after the server accepts it is the room title
 * changed locally and saved. Any failure, or a room not joined, shows a check-connection dialog
 * instead, and the negative button does nothing.
 */
package com.ixnorex.messenger.activities;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.R;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

final class ChangeSubjectDialogCallback extends MaterialDialog.ButtonCallback {
    final ChatPublicRoom chatRoom;

    ChangeSubjectDialogCallback(ChatPublicRoom chatRoom) {
        this.chatRoom = chatRoom;
    }
    @Override
    public final void onPositive(MaterialDialog dialog) {
        try {
            // Any exception from this block, including one from a missing chat, ends the callback
            // after a message is shown.
            if (chatRoom.multiUserChat.isJoined()) {
                try {
                    // The raw input is sent as the subject, without the prefix that the local
                    // title gets.
                    chatRoom.multiUserChat.changeSubject(chatRoom.roomNameInput.getText().toString());
                } catch (SmackException.NoResponseException e) {
                    e.printStackTrace();
                    showConnectionError();
                    return;
                } catch (XMPPException.XMPPErrorException e) {
                    e.printStackTrace();
                    showConnectionError();
                    return;
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    showConnectionError();
                    return;
                }
                // The local title gets the "Groupe " prefix and is saved only once the server
                // accepted the subject.
                chatRoom.room.setTitle("Groupe " + chatRoom.roomNameInput.getText().toString());
                chatRoom.carreVipDao.update(chatRoom.room);
            } else {
                showConnectionError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showConnectionError();
            return;
        }
    }

    /**
     * Builds a new dialog on the chat screen each time, offering only an OK button.
     */
    private void showConnectionError() {
        new MaterialDialog.Builder(chatRoom).content(R.string.check_connexion).positiveText(R.string.OkButton).show();
    }
    /**
     * Cancel leaves both the server subject and the local title untouched.
     */
    @Override
    public final void onNegative(MaterialDialog dialog) {

    }
}
