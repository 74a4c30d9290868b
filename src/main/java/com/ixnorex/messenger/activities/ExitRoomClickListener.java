package com.ixnorex.messenger.activities;

import android.view.View;

/**
 * Click listener qui ferme l'écran du salon
 */

final class ExitRoomClickListener implements View.OnClickListener {

    final ChatPublicRoom chatRoom;

    ExitRoomClickListener(ChatPublicRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    /**
     * Reloads, then stops, the room's web view before finish() closes the activity.
     */
    @Override
    public final void onClick(View v) {
        // Arreter le chargement de la web view
        chatRoom.webView.reload();
        chatRoom.webView.stopLoading();

        // Fermer l'activité
        chatRoom.finish();
    }
}
