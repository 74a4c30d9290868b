/*
 * Resends group messages that are stuck in the pending state, on a background thread. Pending rows
 * are read oldest first. Each eligible row is sent to its room through the multi-user chat
 * manager, and its status is then saved as sent or set back to pending. Each message has its own
 * try block, so a failure on one does not stop the others.
 */
package com.ixnorex.messenger.service;

import android.os.AsyncTask;

import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

final class PendingMessageSendTask extends AsyncTask<Void, Void, Void> {

    final ServiceRoomFeature feature;

    PendingMessageSendTask(final ServiceRoomFeature feature)
    {
        this.feature = feature;
    }

    private Void sendPendingMessages()
    {
        try {

            // Ordering by date resends messages in the order they were written.
            List<Conversation> conversations = feature.groupDao.queryBuilder()
                    .where(MessageGroupDao.Properties.messageSendStatus.eq(AppUtils.pendingCount)).orderAsc(MessageGroupDao.Properties.date).list();

            for (Conversation pendingMessage : conversations) {

                try {

                    // only messages in one of these two states are resent
                    if (pendingMessage.getTotal() == AppUtils.choiceNone || pendingMessage.getTotal() == AppUtils.choiceFourth) {

                        try {

                            // The stored summary serves as the room name, and appending the suffix
                            // gives the room address.
                            MultiUserChat multiUserChat = ServiceConnexionXmpp.getMultiUserChatManager().getMultiUserChat(pendingMessage.getSummary() + AppUtils.mucAddressSuffix);


                            Message message = multiUserChat.createMessage();

                            message.setBody(pendingMessage.getLabel());

                            // The stored title becomes the stanza id, so the resent message
                            // carries the id that was recorded locally.
                            message.setStanzaId(pendingMessage.getTitle());

                            multiUserChat.sendMessage(message);

                            // After a send, the status becomes typeHome (sent), so the next run's
                            // pendingCount query skips this message.
                            pendingMessage.setCount(AppUtils.typeHome);

                            feature.groupDao.update(pendingMessage);

                        } catch (Exception pe) {

                            pe.printStackTrace();

                            // Setting the status back to pending and saving leaves the message for
                            // the next run to retry.
                            pendingMessage.setCount(AppUtils.pendingCount);

                            feature.groupDao.update(pendingMessage);

                            // debug text, built but not logged
                            new StringBuilder("Message groupe : ").append(pendingMessage.getLabel()).append(" : ").append(pendingMessage.getSummary()).append(" : status = not send");

                        } finally {

                            // debug text, built but not logged
                            new StringBuilder("Message groupe : ").append(pendingMessage.getLabel()).append(" : ").append(pendingMessage.getSummary()).append(" : status = send");
                        }
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // Errors never reach the caller, and the task always returns null.
        return null;
    }

    @Override
    protected Void doInBackground(Void... v) {

        return sendPendingMessages();
    }
}
