/*
 * Runs on a background thread to match the server's bookmarked group rooms against local group
 * records. Each bookmark is looked up by the part of its address before "@". A named private room
 * with no local record is inserted, marked unread and announced on the event bus. Named private
 * rooms are then passed to the feature's uploadGroupFile. An error in one room's local insert is
 * printed and the loop goes on, but an exception outside that inner try ends the whole run.
 */
package com.ixnorex.messenger.service;

import android.os.AsyncTask;

import com.ixnorex.messenger.bus.BusFlagStub;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.CarreVipDao;

import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.bookmarks.BookmarkedConference;

final class BookmarkJoinTask extends AsyncTask<Void, Void, Void> {

    /**
     * Supplies the DAO session, the user account and uploadGroupFile.
     */
    final ServiceRoomFeature feature;

    /**
     * Connection whose bookmarks are read. The authentication check in the finally block uses the
     * service's static connection instead of this one.
     */
    final XMPPConnection connection;

    BookmarkJoinTask(final ServiceRoomFeature serviceRoomFeature, final XMPPConnection connection) {

        feature = serviceRoomFeature;

        this.connection = connection;
    }

    private Void joinBookmarkedRooms() {

        try {

            // Reading the conferences asks the server, so the Smack exceptions caught at the end
            // can come from here, and they abandon every remaining bookmark.
            BookmarkManager bookmarkManager = BookmarkManager.getBookmarkManager(connection);

            Collection<BookmarkedConference> rooms = bookmarkManager.getBookmarkedConferences();

            for (BookmarkedConference room : rooms) {

                // The local part of the room JID is matched exactly against the stored gid. For
                // example, "private_ab@host" matches only the gid "private_ab".
                List<CarreVip> carreVips = feature.daoSession.getCarreVipDao().queryBuilder()
                        .where(CarreVipDao.Properties.gid.eq((Object) room.getJid().split("@")[0])).build().list();

                // Stays null unless the insert below succeeds, and is passed to uploadGroupFile
                // either way.
                CarreVip carreVip = null;

                if (carreVips.size() == 0) {

                    // debug text, built but not logged
                    new StringBuilder("room ").append(room.getJid().split("@")[0]).append(" is not save in local");

                    try {

                        // Only a named room whose address starts with "private_" is created
                        // locally. Any other bookmark goes to the else branch.
                        if (room.getName() != null && room.getJid().startsWith("private_")) {

                            // The new record takes the bookmark name as its title (read back later
                            // through getNom), the gid taken from the address and the current
                            // user's username. Its id is left null.
                            carreVip = new CarreVip(null, null, room.getName(), room.getJid()
                                    .split("@")[0], ServiceConnexionXmpp.getCurrentUser().getUsername(), false, "", "", "", true, null, null);

                            feature.daoSession.getCarreVipDao().insert(carreVip);

                            // debug text, built but not logged
                            new StringBuilder("Insertion  carre vip ").append(carreVip.getNom()).append(" : ").append(carreVip.getGid());

                            ServiceConnexionXmpp.updateMessageNotRead(carreVip.getGid(), true, true);

                            // Posting after the insert lets subscribers that reload the group list
                            // see the new row.
                            EventBusHolder.getDefault().post(new BusFlagStub());
                        }
                        else
                        {
                            List<CarreVip> carreVipList =
                                    feature.daoSession.getCarreVipDao().queryBuilder().where(CarreVipDao.Properties.gid
                                            .eq((Object) room.getJid().split("@")[0])).list();

                            if(carreVipList.size()>0)
                            {
                                CarreVip roomUpdate = carreVipList.get(0);

                                roomUpdate.setBookmarked(true);

                                feature.daoSession.getCarreVipDao().update(roomUpdate);
                            }
                        }

                    } catch (Exception e) {

                        e.printStackTrace();

                    }
                    finally {

                        // Runs whether or not the insert threw, but only for named private rooms
                        // and only while the service's static connection is authenticated.
                        if (room.getName() != null && room.getJid().startsWith("private_") && ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {

                            feature.uploadGroupFile(room.getJid(), carreVip, feature.userAccount.getUsername());
                        }
                    }

                } else {

                    // For a room that is already stored, the first matching record is sent
                    // together with the bookmark's own nickname, and no authentication check is
                    // made.
                    if (room.getName() != null && room.getJid().startsWith("private_"))
                    {
                        feature.uploadGroupFile(room.getJid(), carreVips.get(0), room.getNickname());
                    }
                }
            }

        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (SmackException e) {
            e.printStackTrace();
        } catch (XMPPException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The task yields no result. The outcome is seen only through the database and the bus
        // event.
        return null;
    }

    @Override
    protected Void doInBackground(Void... v) {

        return joinBookmarkedRooms();
    }
}
