package com.ixnorex.messenger.activities;

import android.os.AsyncTask;

import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smackx.muc.DiscussionHistory;

final class JoinPublicRoomTask extends AsyncTask<Void, Void, Void> {
    final ChatPublicRoom chatRoom;

    JoinPublicRoomTask(ChatPublicRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        // Without an authenticated connection the task does nothing and the room stays unjoined.
        if (ServiceConnexionXmpp.getXmppConnection()  != null) {

            // tester la connexion
            if (ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {
                try {
                    // The room address is the group id followed by AppUtils.mucAddressSuffix.
                    chatRoom.multiUserChat = ServiceConnexionXmpp.getMultiUserChatManager().getMultiUserChat(chatRoom.groupId + AppUtils.mucAddressSuffix);
                    // si le salon n'est pas rejoint, le rejoindre avec l'historique
                    if (!chatRoom.multiUserChat.isJoined() )
                    {
                        // récupérer l'historique
                        DiscussionHistory discussionHistory = new DiscussionHistory();
                        // Requests at most 100 past stanzas. The nickname packs username and
                        // display name around "::#::".
                        discussionHistory.setMaxStanzas(100);
                        chatRoom.multiUserChat.join(chatRoom.currentUser.getUsername() + "::#::" + chatRoom.currentUser.getDisplayName(), "", discussionHistory, SmackConfiguration.getDefaultPacketReplyTimeout());
                    }
                } catch (Exception e) {
                    // Any failure is only logged; the task returns null whether or not the join
                    // worked.
                    e.printStackTrace();

                }
            }
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        // The room's occupants are known once it is joined; the count onResume took may have come
        // before the join.
        new OccupantCountTask(chatRoom).execute();
    }
}
