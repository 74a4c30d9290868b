package com.ixnorex.messenger.fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.Album;
import com.ixnorex.messenger.dao.CarreVipDao;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.dao.MessageNotReadDao;
import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.DeleteUserFromRoomApi;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.utility.MyApplication;

import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;

/**
 * Class Callback pour delete une conversation de groupe et ses messages
 * quand l'utilisateur confirme
 */
final class DeleteGroupConversationCallback extends MaterialDialog.ButtonCallback {

    final ConversationLongClickListener longClickListener;


    DeleteGroupConversationCallback(ConversationLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Runs when the user confirms. Nothing is removed unless the XMPP connection is authenticated;
     * otherwise a check_connexion dialog is shown.
     */
    @Override
    public final void onPositive(MaterialDialog materialDialog) {

        try {
            if (ServiceConnexionXmpp.getXmppConnection() != null
                    && ServiceConnexionXmpp.getXmppConnection()
                    .isAuthenticated()) {

                // The XMPP steps sit in a try whose finally always runs the server request and the
                // local cleanup. A failed bookmark removal or leave() still removes the group
                // locally.
                try {

                    // The room JID is the group number followed by AppUtils.mucAddressSuffix. The
                    // same JID is used for the bookmark and the MultiUserChat.
                    BookmarkManager bookmarkManager = BookmarkManager
                            .getBookmarkManager(ServiceConnexionXmpp
                                    .getXmppConnection());

                    bookmarkManager
                            .removeBookmarkedConference(
                                    longClickListener.adapter
                                            .selectedConversation.getNumero()
                                            + AppUtils.mucAddressSuffix);


                    // The MultiUserChat is stored on the fragment before leave() is called on it.
                    longClickListener.adapter.fragment.chatRoom = ServiceConnexionXmpp
                            .getMultiUserChatManager()
                            .getMultiUserChat(
                                    longClickListener.adapter.
                                            selectedConversation.getNumero()
                                            + AppUtils.mucAddressSuffix);

                    longClickListener.adapter
                            .fragment.chatRoom.leave();


                } catch (XMPPException e) {
                    e.printStackTrace();

                } catch (SmackException e) {
                    e.printStackTrace();

                } finally {

                    // Delete user from room on the server


                    RetrofitServiceFactory
                            .createService(DeleteUserFromRoomApi.class,
                                    AppUtils.webUrl)
                            .deleteUser(
                                    ServiceConnexionXmpp.getCurrentUser().getNumero(),
                                    longClickListener.adapter.
                                            selectedConversation.getNumero(), new DeleteUserFromRoomCallback(DeleteGroupConversationCallback.this));

                    // The server request is asynchronous, so the local cleanup below does not wait
                    // for DeleteUserFromRoomCallback. Only the first unread entry for this number,
                    // in dateLastMessage order, is handled.
                    List<Album> messagesNotRead = longClickListener.
                            adapter.fragment
                            .notReadDao.queryBuilder().where(MessageNotReadDao.Properties.numero.eq((Object)
                                    longClickListener.adapter.selectedConversation.getNumero()))
                            .orderDesc(MessageNotReadDao
                                    .Properties.dateLastMessage).list();
                    // The group messages and the group row are removed, and the list refreshed,
                    // whether or not an unread entry exists.
                    try {

                        if (messagesNotRead.size() != 0) {
                            longClickListener.adapter.fragment.
                                    notReadDao.delete(messagesNotRead.get(0));

                            String tag = longClickListener.adapter.fragment.TAG;
                            new StringBuilder("Message non lu :  ")
                                    .append(messagesNotRead.get(0).getNumero())
                                    .append(" supprimé");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {


                        // Each step is nested in the previous step's finally, so an exception
                        // in one still lets the next run. The order is: unread entry, then
                        // group messages, then the group row.
                        try {
                            List<Conversation> conversationsGrouppe = longClickListener.adapter.

                                    fragment.groupDao.queryBuilder().where(
                                    MessageGroupDao.Properties.gid
                                            .eq((Object)
                                                    longClickListener.adapter.selectedConversation.getNumero()
                                            )
                            ).list();
                            // Each message of the group is handed to the DAO one at a time.
                            for (Conversation conv : conversationsGrouppe) {
                                longClickListener.adapter.fragment.
                                        daoSession.getMessageGroupDao().delete(conv);
                                String tag = longClickListener.adapter.fragment.TAG;
                                new StringBuilder("Message groupe :  ")
                                        .append(conv.getBody())
                                        .append(" supprimé");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {

                            List<CarreVip> groupes = longClickListener.adapter.

                                    fragment.daoSession.getCarreVipDao().queryBuilder()
                                    .where(CarreVipDao.Properties.gid
                                            .eq((Object)
                                                    longClickListener.adapter.
                                                            selectedConversation.getNumero())).build()
                                    .list();

                            // fragment.roomDao is set here, to null when the gid has no row, and
                            // later read by DeleteUserFromRoomCallback to find the membership row.
                            longClickListener.adapter.fragment.roomDao = groupes.size() != 0 ? groupes.get(0) : null;

                            if (groupes.size() != 0) {

                                longClickListener.adapter.fragment.
                                        daoSession.getCarreVipDao().delete(longClickListener.adapter.
                                        fragment.roomDao);

                                String tag = longClickListener.adapter.fragment.TAG;
                                new StringBuilder("Groupe :  ")
                                        .append(longClickListener.adapter.fragment.
                                                roomDao.getNom()).append(" supprimé");
                            }

                            // The list refresh is posted through MyApplication.post after the
                            // group row is handled.
                            MyApplication.post(new RefreshConversationsTask(DeleteGroupConversationCallback.this));

                        }

                    }


                }


            } else {

                String tag = longClickListener.adapter.fragment.TAG;
                new MaterialDialog.Builder(longClickListener.adapter.fragment.getActivity())
                        .content(R.string.check_connexion)
                        .positiveText(R.string.OkButton).show();

            }

        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.post(new RefreshConversationsTask(DeleteGroupConversationCallback.this));
        }
    }

    /**
     * Left empty; only a(f) acts.
     */
    @Override
    public final void onNegative(MaterialDialog materialDialog) {
    }


}
