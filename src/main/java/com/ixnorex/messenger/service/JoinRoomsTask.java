/*
 * Runs in the background to register the invitation handler and rejoin every stored room marked
 * both VIP and invited. Rooms are read in name order and addressed as Prenom plus the MUC address
 * suffix. Each is joined with no history under the username, "::#::" and the display name. Only
 * rooms not yet joined are joined and given participant and subject listeners. A Smack error on
 * one room is printed and the loop moves on; any other exception ends the pass.
 */
package com.ixnorex.messenger.service;

import android.os.AsyncTask;

import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.CarreVipDao;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.List;

import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

final class JoinRoomsTask extends AsyncTask<Void, Void, Void> {


    final ServiceRoomFeature feature;

    JoinRoomsTask(ServiceRoomFeature feature) {
        this.feature = feature;

    }

    private Void joinRooms() {
        try {
            // A new InvitationHandler is registered on every run of the task, before any room is
            // joined.
            ServiceConnexionXmpp.getMultiUserChatManager().addInvitationListener(new InvitationHandler(this));
            List<CarreVip> roomsToJoin = ServiceConnexionXmpp.getDaoSession().getCarreVipDao().queryBuilder().where(CarreVipDao.Properties.IsVip.eq(true), CarreVipDao.Properties.IsInvited.eq(true)).orderAsc(CarreVipDao.Properties.Nom).list();
            MultiUserChat chatMuc;


            if (roomsToJoin.size() > 0) {
                for (CarreVip carreVip : roomsToJoin) {
                    try {

                        chatMuc =
                                ServiceConnexionXmpp.getMultiUserChatManager().getMultiUserChat(carreVip.getPrenom() + AppUtils.mucAddressSuffix);

                        // isJoined keeps an already joined room from being joined again and from
                        // receiving a second set of listeners.
                        if (!chatMuc.isJoined()) {
                            DiscussionHistory history = new DiscussionHistory();
                            history.setMaxStanzas(0);
                            chatMuc.join(feature.userAccount.getUsername() + "::#::" + feature.userAccount.getDisplayName(), "", history,
                                    AppUtils.timeoutMillis);
                            // Listeners are attached once, by the pass that joins the room. A room
                            // already joined keeps the ones it got then.
                            chatMuc.addParticipantStatusListener(new ServiceParticipantListener(JoinRoomsTask.this));
                            chatMuc.addSubjectUpdatedListener(new ServiceSubjectListener(JoinRoomsTask.this, carreVip));

                        }


                    }
                    catch (XMPPErrorException e) {
                        e.printStackTrace();

                    }
                    catch (NoResponseException e) {
                        e.printStackTrace();

                    }
                    catch (NotConnectedException e) {
                        e.printStackTrace();

                    }
                }

            }

        }
        catch (Exception e1) {

            e1.printStackTrace();
        }

        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Returns null; the task yields no result.
        return joinRooms();
    }
}
