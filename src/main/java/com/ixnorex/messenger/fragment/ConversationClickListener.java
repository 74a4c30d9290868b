package com.ixnorex.messenger.fragment;

import android.content.Intent;
import android.view.View;

import com.ixnorex.messenger.activities.Chat;
import com.ixnorex.messenger.activities.ChatPrivateRoom;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.MessageNotRead;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.CarreVipDao;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.List;

/**
 * Clique court sur conversation lance le chat
 */
final class ConversationClickListener implements View.OnClickListener {

    final ConversationAdapter adapter;

    ConversationClickListener(ConversationAdapter conversationAdapter) {
        adapter = conversationAdapter;
    }

    @Override
    public final void onClick(View view) {

        // The position is taken at click time, so it follows whichever row this recycled view
        // currently shows.
        int itemPosition = adapter.fragment.recyclerView.getChildPosition(view);

        // Indexes the fragment's messagesNotRead, not the adapter's list. The refresh paths build
        // the adapter from that same list.
        MessageNotRead conversation = (MessageNotRead) adapter.fragment.messagesNotRead.get(itemPosition);
        if (conversation.isGroupe()) {

            List<CarreVip> groupes = adapter.fragment.daoSession.getCarreVipDao().d()
                    .a(CarreVipDao.Properties.gid.a((Object) conversation
                            .getNumero().trim())).a().c();

            // A gid with no CarreVip row opens nothing.
            if (groupes.size() != 0) {

                CarreVip groupe = groupes.get(0);
                Intent intent = new Intent(adapter.fragment.getActivity(), ChatPrivateRoom.class);
                // CLEAR_TOP brings an existing ChatPrivateRoom back to the top instead of stacking
                // a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("nom_groupe", groupe.getNom());

                intent.putExtra("gid", groupe.getGid());
                adapter.fragment.startActivity(intent);
            }

        } else {
            List<Numero> userContact = adapter.fragment.daoSession
                    .getNumerosDao().d().a(NumerosDao
                            .Properties.numero.a((Object)
                                    conversation.getNumero().trim())).a().c();

            // Chat only opens for numbers saved as contacts. The matching Numero is kept on the
            // fragment.
            if (userContact.size() != 0) {
                adapter.fragment.numero = userContact.get(0);

                Intent intent = new Intent(adapter.fragment.getActivity(), Chat.class);
                // Chat receives the full JID (number plus AppUtils.JID_DOMAIN) and from_push set
                // to 0.
                intent.putExtra("numero_contact", adapter.fragment.numero
                        .getNumero() + AppUtils.JID_DOMAIN);
                intent.putExtra("from_push", 0);
                adapter.fragment.startActivity(intent);
            }
        }


    }
}
