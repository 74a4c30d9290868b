/*
 * List-selection handler that chooses which number to invite. It opens an SMS view intent
 * addressed to the chosen number, with app_share_sms as the body.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Numero;

final class InviteNumberChoiceCallback implements MaterialDialog.ListCallback
{
    final InviteDialogCallback parent;

    InviteNumberChoiceCallback(InviteDialogCallback inviteDialogCallback) {
        this.parent = inviteDialogCallback;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text)
    {
        Intent smsIntent = new Intent("android.intent.action.VIEW");
        smsIntent.setType("vnd.android-dir/mms-sms");
        // The picked position indexes numberList, so that list must follow the same order as the
        // numbers array shown as the dialog items.
        smsIntent.putExtra("address", this.parent.parent.owner.numberList.get(position).getNumber());
        smsIntent.putExtra("sms_body", this.parent.parent.owner.getString(R.string.app_share_sms));
        this.parent.parent.owner.startActivity(smsIntent);
    }
}
