package com.ixnorex.messenger.fragment;

import android.view.View;

import com.afollestad.materialdialogs.k;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Album;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;

import java.util.List;

/**
 * Records which row was tapped, then asks for confirmation before the pending message is shared
 * with that recipient.
 */
final class ItemClickListener implements View.OnClickListener {

    final ListMessageAdapter adapter;

    ItemClickListener(final ListMessageAdapter listMessageAdapter) {
        adapter = listMessageAdapter;
    }

    @Override
    public final void onClick(final View view) {
        // The position indexes the fragment's albumList, so that list must match the adapter's
        // list item for item.
        final int itemPosition = this.adapter.fragment.recyclerView.getChildPosition(view);
        this.adapter.selectedMessage = (Album) this.adapter.fragment.albumList.get(itemPosition);

        final List<Numero> numero_list = this.adapter.fragment.daoSession.getNumerosDao().d().a(NumerosDao.Properties.PhoneNumber.a(this.adapter.selectedMessage.getRecipient().trim())).a().c();
        String dialog_message = "";
        // A stored phone number match takes precedence over the group flag when choosing the
        // wording.
        if (numero_list.size() != 0) {
            dialog_message = "Share the message wtih " + numero_list.get(0).getContact().getName() + " ?";
        } else if (this.adapter.selectedMessage.getIsGroup()) {
            dialog_message = "Share the message with this room  ?";
        } else {
            dialog_message = "Share the message with " + this.adapter.selectedMessage.getRecipient() + " ?";
        }

        final k dialog = new k(this.adapter.fragment.getActivity()).b(dialog_message).c(this.adapter.fragment.getString(android.R.string.ok)).d(this.adapter.fragment.getString(R.string.CancelButton))
                .a(this.adapter.fragment.getResources().getDrawable(R.mipmap.ic_launcher))
                .g().i().h().f().a(new ShareDialogCallback(this));
        dialog.n();

    }

}
