package com.ixnorex.messenger.fragment;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;
import com.afollestad.materialdialogs.l;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.MessageNotRead;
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
final class DeleteGroupConversationCallback extends l {

    final ConversationLongClickListener longClickListener;


    DeleteGroupConversationCallback(ConversationLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Runs when the user confirms. Nothing is removed unless the XMPP connection is authenticated;
     * otherwise a check_connexion dialog is shown.
     */
    @Override
    public final void a(f materialDialog) {

        try {
            if (ServiceConnexionXmpp.getXmppConnection()
                    .isAuthenticated()) {

                // The XMPP steps sit in a try whose finally always runs the server request and the
                // local cleanup. A failed bookmark removal or leave() still removes the group
                // locally.
                try {

                    // The room JID is the group number followed by AppUtils.CONFERENCE_DOMAIN. The
                    // same JID is used for the bookmark and the MultiUserChat.
                    BookmarkManager bookmarkManager = BookmarkManager
                            .getBookmarkManager(ServiceConnexionXmpp
                                    .getXmppConnection());

                    bookmarkManager
                            .removeBookmarkedConference(
                                    longClickListener.adapter
                                            .selectedConversation.getNumero()
                                            + AppUtils.CONFERENCE_DOMAIN);


                    // The MultiUserChat is stored on the fragment before leave() is called on it.
                    longClickListener.adapter.fragment.multiUserChat = ServiceConnexionXmpp
                            .getMultiUserChatManager()
                            .getMultiUserChat(
                                    longClickListener.adapter.
                                            selectedConversation.getNumero()
                                            + AppUtils.CONFERENCE_DOMAIN);

                    longClickListener.adapter
                            .fragment.multiUserChat.leave();


                } catch (XMPPException e) {
                    e.printStackTrace();

                } catch (SmackException e) {
                    e.printStackTrace();

                } finally {

                    // Delete user from room on the server


                    RetrofitServiceFactory
                            .createService(DeleteUserFromRoomApi.class,
                                    AppUtils.API_URL)
                            .deleteUser(
                                    ServiceConnexionXmpp.getCurrentUser().getNumero(),
                                    longClickListener.adapter.
                                            selectedConversation.getNumero(), new DeleteUserFromRoomCallback(DeleteGroupConversationCallback.this));

                    // The server request is asynchronous, so the local cleanup below does not wait
                    // for DeleteUserFromRoomCallback. Only the first unread entry for this number,
                    // in dateLastMessage order, is handled.
                    List<MessageNotRead> messagesNotRead = longClickListener.
                            adapter.fragment
                            .messageNotReadDao.d().a(MessageNotReadDao.Properties.numero.a((Object)
                                    longClickListener.adapter.selectedConversation.getNumero()))
                            .b(MessageNotReadDao
                                    .Properties.dateLastMessage).b();
                    // With no unread entry, the group messages and group row are not handled here
                    // and no refresh is posted.
                    if (messagesNotRead.size() != 0) {

                        try {

                            longClickListener.adapter.fragment.
                                    messageNotReadDao.e(messagesNotRead.get(0));

                            String tag = longClickListener.adapter.fragment.TAG;
                            new StringBuilder("Message non lu :  ")
                                    .append(messagesNotRead.get(0).getNumero())
                                    .append(" supprimé");

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {


                            // Each step is nested in the previous step's finally, so an exception
                            // in one still lets the next run. The order is: unread entry, then
                            // group messages, then the group row.
                            try {
                                List<Conversation> conversationsGrouppe = longClickListener.adapter.

                                        fragment.messageGroupDao.d().a(
                                        MessageGroupDao.Properties.gid
                                                .a((Object)
                                                        longClickListener.adapter.selectedConversation.getNumero()
                                                )
                                ).b();
                                // Each message of the group is handed to the DAO one at a time.
                                for (Conversation conv : conversationsGrouppe) {
                                    longClickListener.adapter.fragment.
                                            daoSession.getMessageGroupDao().e(conv);
                                    String tag = longClickListener.adapter.fragment.TAG;
                                    new StringBuilder("Message groupe :  ")
                                            .append(conv.getBody())
                                            .append(" supprimé");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {

                                List<CarreVip> groupes = longClickListener.adapter.

                                        fragment.daoSession.getCarreVipDao().d()
                                        .a(CarreVipDao.Properties.gid
                                                .a((Object)
                                                        longClickListener.adapter.
                                                                selectedConversation.getNumero())).a()
                                        .c();

                                if (groupes.size() != 0) {

                                    // fragment.carreVip is set here and later read by
                                    // DeleteUserFromRoomCallback to find the membership row.
                                    longClickListener.adapter.fragment.carreVip = groupes.get(0);

                                    longClickListener.adapter.fragment.
                                            daoSession.getCarreVipDao().e(longClickListener.adapter.
                                            fragment.carreVip);

                                    String tag = longClickListener.adapter.fragment.TAG;
                                    new StringBuilder("Groupe :  ")
                                            .append(longClickListener.adapter.fragment.
                                                    carreVip.getNom()).append(" supprimé");

                                    // The list refresh is posted through MyApplication.post only
                                    // after the group row is handled.
                                    MyApplication.post(new RefreshConversationsTask(DeleteGroupConversationCallback.this));
                                }

                            }

                        }

                    }

                    longClickListener.adapter.fragment.daoSession.getCarreVipDao().e(longClickListener.adapter.fragment.carreVip);


                }


            } else {

                String tag = longClickListener.adapter.fragment.TAG;
                new k(longClickListener.adapter.fragment.getActivity())
                        .a(R.string.check_connexion)
                        .b(R.string.OkButton).n();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty; only a(f) acts.
     */
    @Override
    public final void b(f materialDialog) {
    }


}
