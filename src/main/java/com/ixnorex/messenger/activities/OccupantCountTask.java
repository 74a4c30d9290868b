/*
 * Counts a room's occupants in the background and shows the count in the toolbar subtitle. As a
 * side effect it fetches the room's multi-user chat and stores it in room.multiUserChat, which the
 * other room listeners and tasks then use.
 */
package com.ixnorex.messenger.activities;

import android.os.AsyncTask;

import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

final class OccupantCountTask extends AsyncTask {

    OccupantCountTask(ChatPublicRoom room) {
        super();
        this.room = room;
    }

    private Integer countOccupants() {
        room.multiUserChat = ServiceConnexionXmpp.getMultiUserChatManager().getMultiUserChat(room.groupId + AppUtils.mucAddressSuffix);
        return room.multiUserChat.getOccupantsCount();
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        return countOccupants();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        onPostExecute((Integer) obj);
    }

    private void onPostExecute(Integer nb) {
        super.onPostExecute(nb);
        // A count of 0 or 1 clears the subtitle, while a count of 5 shows "5 followers".
        if (nb.intValue() <= 1) {
            room.toolbar.setSubtitle("");
        } else {
            room.toolbar.setSubtitle(nb + " followers");
        }
    }

    final ChatPublicRoom room;
}
