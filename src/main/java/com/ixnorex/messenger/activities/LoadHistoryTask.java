package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.os.AsyncTask;

import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.MessageGroupDao.Properties;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.List;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.DiscussionHistory;

final class LoadHistoryTask extends AsyncTask<Void, Void, Void> {

    final ChatPublicRoom chatRoom;

    LoadHistoryTask(ChatPublicRoom chatRoom) {
        this.chatRoom = chatRoom;
    }
    @Override
    protected final Void doInBackground(Void... Params) {

        try {
            // get the last message from other members in this room
            List<Conversation> list = chatRoom.messageGroupDao.queryBuilder()
                    .where(Properties.GroupId.eq(chatRoom.groupId),
                            Properties.Sender.notEq(ServiceConnexionXmpp.getCurrentUser().getUsername()))
                    .orderAsc(Properties.Date).build().list();

            DiscussionHistory history = new DiscussionHistory();
            // load message history if they are there
            if (list.size() > 0) {
                // The last element of the query result marks where history resumes.
                Conversation lastSeenMessage = list.get(list.size() - 1);
                // fetch history

                // Only history from that message's date onward is asked for.
                history.setSince(lastSeenMessage.getDate());
            }
            // The room is joined even when only own messages are stored.
            chatRoom.multiUserChat = ServiceConnexionXmpp.getMultiUserChatManager().getMultiUserChat(chatRoom.groupId + AppUtils.mucAddressSuffix);
            chatRoom.multiUserChat.join(chatRoom.currentUser.getUsername() + "::#::" + chatRoom.currentUser.getDisplayName(), null, history, SmackConfiguration.getDefaultPacketReplyTimeout());


        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();

        } catch (SmackException.NoResponseException e) {
            // Timeouts and lost connections start ServiceConnexionXmpp again. Other errors are
            // only logged.
            e.printStackTrace();
            //redemmarer le service si besoin
            chatRoom.startService(new Intent(chatRoom, ServiceConnexionXmpp.class));

        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            //redemmarer le service si besoin
            chatRoom.startService(new Intent(chatRoom, ServiceConnexionXmpp.class));
        } catch (IllegalArgumentException IAE) {
            IAE.printStackTrace();

        }
        catch (Exception e){
            e.printStackTrace();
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
