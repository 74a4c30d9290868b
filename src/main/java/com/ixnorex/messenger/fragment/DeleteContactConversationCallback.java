package com.ixnorex.messenger.fragment;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.l;
import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.dao.MessageDao;
import com.ixnorex.messenger.dao.MessageNotReadDao;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.List;

/**
 * Deletes a one-to-one conversation after confirmation. Unlike the group case, there is no
 * connection check and no server call.
 */
final class DeleteContactConversationCallback extends l {

    final ConversationLongClickListener longClickListener;

    DeleteContactConversationCallback(ConversationLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public final void a(f materialDialog) {
        // Messages are matched by number plus JID_DOMAIN, trimmed as a whole, then handed to
        // fragment.deleteMessages.
        List<ChatMessage> messagesContact = longClickListener.adapter.fragment
                .daoSession.getMessageDao().d().a(MessageDao.Properties.jid
                        .a((Object) (longClickListener.adapter.selectedConversation
                                .getNumero()
                                + AppUtils.JID_DOMAIN).trim())).b();
        longClickListener.adapter.fragment.
                deleteMessages(messagesContact);


        // The selected MessageNotRead object itself is then passed to the DAO.
        longClickListener.adapter.fragment.messageNotReadDao.e(longClickListener.adapter.selectedConversation);

        // Rebuilds the list right away in this callback, with a new adapter over the re-read
        // entries.
        longClickListener.adapter.fragment.
                messagesNotRead = longClickListener.adapter.fragment
                .messageNotReadDao.d().b(MessageNotReadDao
                        .Properties.dateLastMessage).b();
        ConversationAdapter adapter = new ConversationAdapter(longClickListener.adapter.fragment,
                longClickListener.adapter.fragment.messagesNotRead);
        longClickListener.adapter.fragment.
                recyclerView.setAdapter(adapter);
    }

    @Override
    public final void b(f materialDialog) {
    }
}
