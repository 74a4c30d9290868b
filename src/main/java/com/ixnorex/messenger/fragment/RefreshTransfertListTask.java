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
        fragment.messages = fragment.notReadDao
                .queryBuilder().orderDesc(MessageNotReadDao.Properties.dateLastMessage)
                .list();
        ListMessageAdapter adapter = new ListMessageAdapter(
                fragment,
                fragment.messages
        );

        fragment.recyclerView.setAdapter(adapter);
    }
}
