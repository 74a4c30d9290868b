/*
 * Joins one group room on a background thread and asks the server to replay only what came after
 * the newest locally stored message from another sender. The history window is chosen from the
 * local message table before the join. After the join, rejection, participant and subject
 * listeners are registered, and each one holds this task so it can reach the feature and the room
 * record. The listeners are added only if the join actually succeeded.
 */
package com.ixnorex.messenger.service;

import android.os.AsyncTask;

import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;

final class GroupRoomJoinTask extends AsyncTask<Void, Void, Void> {

    final ServiceRoomFeature feature;

    /**
     * Full room address. Its part before "@" is the group name stored with messages.
     */
    final String roomJid;

    /**
     * Nickname used when joining with history. The no-history path joins under the account
     * username instead.
     */
    final String nickname;

    /**
     * Local room record that the subject listener renames and saves.
     */
    final CarreVip room;

    GroupRoomJoinTask(final ServiceRoomFeature service, final String roomJid, final String nickname, final CarreVip room) {

        this.feature = service;

        this.roomJid = roomJid;

        this.nickname = nickname;

        this.room = room;

    }

    private Void joinRoom() {

        MultiUserChat multiUserChat = null;

        // debug text, built but not logged
        new StringBuilder("GetPrivateRoomsMessageAndRessendInvitation : ").append(roomJid);

        MultiUserChatManager multiUserChatManager;

        // Called before the try block, so anything it throws is not caught by this method.
        feature.syncGroups();

        try {

            multiUserChatManager = ServiceConnexionXmpp.getMultiUserChatManager();

            multiUserChat = multiUserChatManager.getMultiUserChat(roomJid);

            DiscussionHistory history;

            // Private rooms leave out the user's own messages by sender identifier and order by
            // date. Other rooms filter by sender nickname and order by id. In both cases the last
            // row is the newest message from others.
            if (roomJid.contains("private_"))
            {
                List<Conversation> messages = ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().queryBuilder()
                        .where(MessageGroupDao.Properties.groupeName.eq((Object) roomJid.split("@")[0]),
                                MessageGroupDao.Properties.senderIdentifier.notEq(ServiceConnexionXmpp.getCurrentUser().getUsername()))
                        .orderAsc(MessageGroupDao.Properties.date).list();

                // For example, if the newest such message is dated D, the join requests only the
                // history since D instead of a fixed number of messages.
                if (!messages.isEmpty()) {
                    Conversation message = messages.get(messages.size() - 1);
                    history = new DiscussionHistory();
                    history.setSince(message.getDate());
                    multiUserChat.join(nickname, null, history, AppUtils.timeoutMillis);
                }
                else {
                    history = new DiscussionHistory();
                    // Zero stanzas asks the server for no history, so an empty local table does
                    // not pull in old messages.
                    history.setMaxStanzas(0);
                    multiUserChat.join(feature.userAccount.getUsername(), null, history, AppUtils.timeoutMillis);
                }
            }
            else {
                List<Conversation> messages = ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().queryBuilder()
                        .where(MessageGroupDao.Properties.groupeName.eq((Object) roomJid.split("@")[0]),
                                MessageGroupDao.Properties.senderNickname.notEq(ServiceConnexionXmpp.getCurrentUser().getUsername()))
                        .orderAsc(MessageGroupDao.Properties.id).list();

                if (!messages.isEmpty()) {
                    Conversation message = messages.get(messages.size() - 1);
                    history = new DiscussionHistory();
                    history.setSince(message.getDate());
                    multiUserChat.join(nickname, null, history, AppUtils.timeoutMillis);
                }
                else {
                    history = new DiscussionHistory();
                    history.setMaxStanzas(0);
                    multiUserChat.join(feature.userAccount.getUsername(), null, history, AppUtils.timeoutMillis);
                }
            }

        } catch (XMPPException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // This checks isJoined, so if the join threw, the room gets no listeners.
            if (multiUserChat != null && multiUserChat.isJoined()) {

                try {
                    multiUserChat.addInvitationRejectionListener(new InvitationRejectionLogger(this));
                    multiUserChat.addParticipantStatusListener(new InvitationParticipantListener(this));
                    multiUserChat.addSubjectUpdatedListener(new InvitationSubjectListener(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return null;
    }

    @Override
    protected Void doInBackground(Void... v) {

        return joinRoom();
    }
}
