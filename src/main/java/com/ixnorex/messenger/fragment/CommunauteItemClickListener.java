/*
 * Opens a community room when a tile is tapped. The tapped view is mapped back to its item through
 * the RecyclerView; a user whose status is empty is sent to ChangeStatus instead; otherwise
 * ChatPublicRoom opens with the item's name as both title and group name, its prenom as gid and
 * its contact id as nid.
 */
package com.ixnorex.messenger.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixnorex.messenger.activities.ChangeStatus;
import com.ixnorex.messenger.activities.ChatPublicRoom;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

final class CommunauteItemClickListener implements View.OnClickListener {

    final CommunauteAdapter adapter;

    CommunauteItemClickListener(CommunauteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // getChildPosition gives -1 for a view that is not a child of the list, and items.get then
        // throws.
        int itemPosition = adapter.fragment.recyclerView.getChildPosition(view);
        CarreVip carreVip = adapter.items.get(itemPosition);

        if (TextUtils.isEmpty(ServiceConnexionXmpp.getCurrentUser().getStatus())) {
            Intent intent = new Intent(adapter.fragment.getActivity(), ChangeStatus.class);
            adapter.fragment.startActivity(intent);
        } else {

            Bundle bundle = new Bundle();
            bundle.putString("title_son", carreVip.getNom());
            bundle.putString("nom_groupe", carreVip.getNom());
            bundle.putString("gid", carreVip.getPrenom());
            bundle.putLong("nid", carreVip.getContactId());
            bundle.putBoolean("from_main_menu", false);

            Intent intent = new Intent(adapter.fragment.getActivity(), ChatPublicRoom.class);
            // setFlags replaces all flags, so it must run before addFlags, which ORs the second
            // flag in.
            intent.setFlags(0x8000);
            intent.addFlags(0x4000000);
            intent.putExtras(bundle);

            adapter.fragment.startActivity(intent);
        }
    }
}
