package com.ixnorex.messenger.fragment;

import android.content.Intent;
import android.view.View;

import com.ixnorex.messenger.activities.Chat;
import com.ixnorex.messenger.activities.ChatPrivateRoom;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.Album;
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

        // Indexes the fragment's recentMessages, not the adapter's list. The refresh paths build
        // the adapter from that same list.
        Album conversation = adapter.fragment.recentMessages.get(itemPosition);
        if (conversation.isGroupe()) {

            List<CarreVip> groupes = adapter.fragment.daoSession.getCarreVipDao().queryBuilder()
                    .where(CarreVipDao.Properties.gid.eq((Object) conversation
                            .getNumero().trim())).build().list();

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
                    .getNumerosDao().queryBuilder().where(NumerosDao
                            .Properties.Numero.eq((Object)
                                    conversation.getNumero().trim())).build().list();

            // The matching Numero, if the number is stored, is kept on the fragment. An unstored
            // number opens its chat too.
            if (userContact.size() != 0) {
                adapter.fragment.sessionDao = userContact.get(0);
            }

            Intent intent = new Intent(adapter.fragment.getActivity(), Chat.class);
            // Chat receives the full JID (the conversation's number, the JID local part, plus
            // AppUtils.chatAddressSuffix) and from_push set to 0.
            intent.putExtra("numero_contact", conversation
                    .getNumero().trim() + AppUtils.chatAddressSuffix);
            intent.putExtra("from_push", 0);
            adapter.fragment.startActivity(intent);
        }


    }
}
