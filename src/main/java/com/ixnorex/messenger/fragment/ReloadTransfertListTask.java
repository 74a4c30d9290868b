package com.ixnorex.messenger.fragment;

import com.ixnorex.messenger.dao.MessageNotReadDao;

/**
 * Reloads the transfer list: re-reads all unread entries ordered by dateLastMessage and installs a
 * new ListMessageAdapter.
 */
final class ReloadTransfertListTask implements Runnable {

    final ListMessageFragmentTransfert fragment;


    ReloadTransfertListTask(ListMessageFragmentTransfert transfert) {
        fragment = transfert;
    }

    @Override
    public final void run() {

        fragment.messagesNotRead = fragment.messageNotReadDao.
                d().b(MessageNotReadDao.Properties.dateLastMessage)
                .b();
        ListMessageAdapter adapter = new ListMessageAdapter(
                fragment,
                fragment.messagesNotRead
        );

        fragment.recyclerView.setAdapter(adapter);
    }
}
