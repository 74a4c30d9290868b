package com.ixnorex.messenger.fragment;

import com.ixnorex.messenger.dao.MessageNotReadDao;

/**
 * Same reload as ReloadTransfertListTask: re-queries unread entries by dateLastMessage and
 * replaces the adapter.
 */
final class RefreshTransfertListTask implements Runnable {

    final ListMessageFragmentTransfert fragment;


    RefreshTransfertListTask(ListMessageFragmentTransfert transfert) {
        fragment = transfert;
    }

    @Override
    public final void run() {
        fragment.messagesNotRead = fragment.messageNotReadDao
                .d().b(MessageNotReadDao.Properties.dateLastMessage)
                .b();
        ListMessageAdapter adapter = new ListMessageAdapter(
                fragment,
                fragment.messagesNotRead
        );

        fragment.recyclerView.setAdapter(adapter);
    }
}
