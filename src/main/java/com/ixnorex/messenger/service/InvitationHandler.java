/*
 * Handles group-chat invitations by joining the invited room and recording it as a CarreVip row.
 * The room is joined through the shared MultiUserChatManager with no history, and a join error
 * ends the handling there. Otherwise a row is inserted whose name is the room subject, or the
 * invitation reason when the subject is empty. That row is keyed by the address part before '@'
 * and then read back. The read-back row drives the bookmark, the conversation-list update, the
 * BusFlagStub event and the subject and participant listeners.
 */
package com.ixnorex.messenger.service;

import android.text.TextUtils;

import com.ixnorex.messenger.bus.BusFlagStub;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.CarreVipDao;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;

final class InvitationHandler implements InvitationListener {

    /**
     * Gives the handler, and the listeners it creates, the room feature's account, DAO session and
     * bookmark manager.
     */
    final JoinRoomsTask task;

    // Rooms that already carry the subject and participant listeners from an invitation.
    private static final Set<MultiUserChat> roomsWithListeners =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<MultiUserChat, Boolean>()));

    InvitationHandler(JoinRoomsTask task) {
        this.task = task;
    }

    @Override
    public void invitationReceived(final XMPPConnection conn, MultiUserChat room, final String inviter, final String reason, String password, Message message) {

        new StringBuilder("addInvitationListener : ").append(room).append(" inviter : ").append(inviter)
                .append(" reason : ").append(reason);
        // The invitation's own room stands in if the lookup below fails.
        MultiUserChat chatMuc = room;
        boolean joinFailed = false;

        try {

            chatMuc = ServiceConnexionXmpp.getMultiUserChatManager().getMultiUserChat(room.getRoom());
            DiscussionHistory history = new DiscussionHistory();
            history.setMaxStanzas(0);
            // Addresses starting with "private_" are joined with the bare username as nickname;
            // other rooms use the username, the "::#::" separator and the display name.
            if (room.getRoom().startsWith("private_")) {
                chatMuc.join(task.feature.userAccount.getUsername(), "", history, AppUtils.timeoutMillis);
            }
            else {
                chatMuc.join(task.feature.userAccount.getUsername() + "::#::" + task.feature.userAccount.getDisplayName(), "", history, AppUtils.timeoutMillis);
            }
        }
        catch (XMPPException | SmackException e) {
            e.printStackTrace();
            joinFailed = true;
        }
        finally {
            // Returning here skips the storing, bookmarking and listener setup below when the join
            // threw.
            if (joinFailed) {
                return;
            }
            try {
                if (!TextUtils.isEmpty(chatMuc.getSubject())) {
                    CarreVip carreVip =
                            new CarreVip(null, null, chatMuc.getSubject(), room.getRoom().split("@")[0],
                                    ServiceConnexionXmpp.getCurrentUser().getUsername(), false, "", "",
                                    "", true, null, null);

                    task.feature.daoSession.getCarreVipDao().insert(carreVip);
                }
                else {
                    CarreVip carreVip =
                            new CarreVip(null, null, reason, room.getRoom().split("@")[0],
                                    ServiceConnexionXmpp.getCurrentUser().getUsername(), false, "", "",
                                    "", true, null, null);

                    task.feature.daoSession.getCarreVipDao().insert(carreVip);
                }
            }
            catch (Exception e) {

            }
            finally {
                // Runs whether or not the insert succeeded, so a room already stored (its insert
                // caught above) is still bookmarked and listened to; nothing follows if no row has
                // the key.
                List<CarreVip> joinChat =
                        task.feature.daoSession.getCarreVipDao().queryBuilder().where(CarreVipDao.Properties.Prenom.eq(room.getRoom().split("@")[0])).list();
                if (joinChat.size() != 0) {
                    new StringBuilder().append(joinChat.get(0).getNom()).append(" joined  successfully");
                    try {

                        // The bookmark is saved under the stored name, with autojoin on and the
                        // account username as nickname.
                        task.feature.bookmarkManager = BookmarkManager.getBookmarkManager(conn);
                        task.feature.bookmarkManager.addBookmarkedConference(
                                joinChat.get(0).getNom(),
                                room.getRoom(), true,
                                task.feature.userAccount.getUsername(), password);

                    }
                    catch (XMPPException | SmackException ex) {
                        ex.printStackTrace();
                    }

                    if (joinChat.get(0).getIsVip()) {

                    }

                    // The joined room gets its row in the conversation list, as a bookmarked
                    // room does at login (BookmarkJoinTask).
                    ServiceConnexionXmpp.updateMessageNotRead(joinChat.get(0).getGid(), true, true);
                    EventBusHolder.getDefault().post(new BusFlagStub());

                    // add returns false for a room already in the set, so a repeated invitation
                    // adds no second pair of listeners; the weak keys let rooms held nowhere else
                    // drop out.
                    if (roomsWithListeners.add(chatMuc)) {
                        chatMuc.addSubjectUpdatedListener(new SubjectUpdateHandler(InvitationHandler.this, joinChat));

                        chatMuc.addParticipantStatusListener(new RoomParticipantListener(
                                InvitationHandler.this));
                    }
                }

            }

        }

    }
}
