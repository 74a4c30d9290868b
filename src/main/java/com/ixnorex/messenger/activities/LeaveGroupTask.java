/*
 * Leaves a group on a background thread and wipes its local data. When the room's multi-user chat
 * is joined, it removes the room's conference bookmark and leaves the room. It then deletes one
 * unread entry and every stored message for the group, deletes the group row and finishes the
 * activity. Nested finally blocks keep these steps running in that order even when an earlier one
 * throws. When the chat is not joined, nothing is done.
 */
package com.ixnorex.messenger.activities;

import android.os.AsyncTask;

import com.ixnorex.messenger.dao.Album;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.dao.MessageNotReadDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;

final class LeaveGroupTask extends AsyncTask<Object, Object, Object> {
    final ChatPublicRoom room;

    private Void leaveAndDelete() {
        // Every step, including finishing the activity, sits inside this check, so a room that is
        // not joined is left untouched and stays open.
        if (room.multiUserChat.isJoined()) {
            try {
                // The bookmark is keyed by the group id followed by AppUtils.mucAddressSuffix, the
                // same address OccupantCountTask uses to look up the chat.
                BookmarkManager.getBookmarkManager(ServiceConnexionXmpp.getXmppConnection()).removeBookmarkedConference(room.room.getGroupId() + AppUtils.mucAddressSuffix);
            } catch (XMPPException e) {
                e.printStackTrace();
            } catch (SmackException e) {
                e.printStackTrace();
            } finally {
                // Leave the room whatever happened to the bookmark, then clear the local data
                try {
                    room.multiUserChat.leave();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                } finally {
                    // Unread entries are filtered by this group's id, and only the first entry
                    // returned is deleted. Messages and the group row are deleted either way.
                    List<Album> ests = room.daoSession.getMessageNotReadDao().queryBuilder().where(MessageNotReadDao.Properties.GroupId.eq(room.room.getGroupId())).orderDesc(MessageNotReadDao.Properties.Timestamp).list();
                    try {
                        if (ests.size() != 0) {
                            room.daoSession.getMessageNotReadDao().delete(ests.get(0));
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("Message non lu :  ").append(ests.get(0).getName()).append(" supprimé");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // Each message row for the group is deleted one at a time. A failure
                            // stops the loop, but the group row is still deleted and the activity
                            // still finishes.
                            for (Conversation cv : room.daoSession.getMessageGroupDao().queryBuilder().where(MessageGroupDao.Properties.GroupId.eq(room.room.getGroupId())).list()) {
                                room.daoSession.getMessageGroupDao().delete(cv);
                                StringBuilder stringBuilder2 = new StringBuilder();
                                stringBuilder2.append("Message groupe :  ").append(cv.getLabel()).append(" supprimé");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            room.daoSession.getGroupDao().delete(room.room);
                            new StringBuilder().append("Groupe :  ").append(room.room.getName()).append(" supprimé");
                            room.finish();
                        }
                    }
                }
            }
        }
        return null;
    }

    LeaveGroupTask(ChatPublicRoom room) {
        super();
        this.room = room;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        // The result is always null, and no onPostExecute is defined here to use it.
        return leaveAndDelete();
    }
}
