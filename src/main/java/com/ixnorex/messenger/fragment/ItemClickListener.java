/*
 * Handles a tap on a row of the message list. It finds the tapped row's message, stores it on the
 * adapter as the selected message, and asks in a dialog whether to share with that recipient.
 * Confirming runs ShareDialogCallback, which reads the selection back through this listener's
 * adapter, so the selection must be set before the dialog is shown.
 */
package com.ixnorex.messenger.fragment;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Album;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;

import java.util.List;

final class ItemClickListener implements View.OnClickListener {

    /**
     * Shared with ShareDialogCallback, which reaches the fragment, its arguments and the selected
     * message only through this reference.
     */
    final ListMessageAdapter adapter;

    ItemClickListener(final ListMessageAdapter listMessageAdapter) {
        adapter = listMessageAdapter;
    }

    @Override
    public final void onClick(final View view) {
        // The RecyclerView row index is used directly as the index into the fragment's messages
        // list, so both must hold items in the same order.
        final int itemPosition = this.adapter.fragment.recyclerView.getChildPosition(view);
        this.adapter.selectedMessage = this.adapter.fragment.messages.get(itemPosition);

        // Finds stored numbers whose phone number equals the trimmed recipient; the first match
        // supplies the contact name shown in the prompt.
        final List<Numero> numero_list = this.adapter.fragment.daoSession.getNumerosDao().queryBuilder().where(NumerosDao.Properties.PhoneNumber.eq(this.adapter.selectedMessage.getRecipient().trim())).build().list();
        String dialog_message = "";
        // A known contact is checked before the group flag. Otherwise a group gets a generic room
        // prompt, and any other recipient is shown by its raw value.
        if (numero_list.size() != 0) {
            dialog_message = "Share the message wtih " + numero_list.get(0).getContact().getName() + " ?";
        } else if (this.adapter.selectedMessage.getIsGroup()) {
            dialog_message = "Share the message with this room  ?";
        } else {
            dialog_message = "Share the message with " + this.adapter.selectedMessage.getRecipient() + " ?";
        }

        final MaterialDialog.Builder dialog = new MaterialDialog.Builder(this.adapter.fragment.getActivity()).content(dialog_message).positiveText(this.adapter.fragment.getString(android.R.string.ok)).negativeText(this.adapter.fragment.getString(R.string.CancelButton))
                .icon(this.adapter.fragment.getResources().getDrawable(R.mipmap.ic_launcher))
                .callback(new ShareDialogCallback(this));
        dialog.show();

    }

}
