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

        fragment.messages = fragment.notReadDao.
                queryBuilder().orderDesc(MessageNotReadDao.Properties.dateLastMessage)
                .list();
        ListMessageAdapter adapter = new ListMessageAdapter(
                fragment,
                fragment.messages
        );

        fragment.recyclerView.setAdapter(adapter);
    }
}
