package com.ixnorex.messenger.fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.dao.MessageDao;
import com.ixnorex.messenger.dao.MessageNotReadDao;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.List;

/**
 * Deletes a one-to-one conversation after confirmation. Unlike the group case, there is no
 * connection check and no server call.
 */
final class DeleteContactConversationCallback extends MaterialDialog.ButtonCallback {

    final ConversationLongClickListener longClickListener;

    DeleteContactConversationCallback(ConversationLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public final void onPositive(MaterialDialog materialDialog) {
        // Messages are matched by number plus JID_DOMAIN, trimmed as a whole, then handed to
        // fragment.saveMessages, which deletes them in the background.
        List<ChatMessage> messagesContact = longClickListener.adapter.fragment
                .daoSession.getMessageDao().queryBuilder().where(MessageDao.Properties.jid
                        .eq((Object) (longClickListener.adapter.selectedConversation
                                .getNumero().trim()
                                + AppUtils.chatAddressSuffix).trim())).list();
        longClickListener.adapter.fragment.
                saveMessages(messagesContact);


        // The selected MessageNotRead object itself is then passed to the DAO.
        longClickListener.adapter.fragment.notReadDao.delete(longClickListener.adapter.selectedConversation);

        // Rebuilds the list right away in this callback, with a new adapter over the re-read
        // entries.
        longClickListener.adapter.fragment.
                recentMessages = longClickListener.adapter.fragment
                .notReadDao.queryBuilder().orderDesc(MessageNotReadDao
                        .Properties.dateLastMessage).list();
        ConversationAdapter adapter = new ConversationAdapter(longClickListener.adapter.fragment,
                longClickListener.adapter.fragment.recentMessages);
        longClickListener.adapter.fragment.
                recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onNegative(MaterialDialog materialDialog) {
    }
}
