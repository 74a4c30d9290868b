/*
 * Positive-button handler of the SMS invitation dialog. With several numbers in the owner, it
 * opens a second list dialog to pick one, handled by InviteNumberChoiceCallback. With exactly one,
 * it opens the SMS app addressed to that number with the app_share_sms text. With none, it only
 * dismisses the dialog.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Numero;

final class InviteDialogCallback extends MaterialDialog.ButtonCallback
{
    final ContactNumberClickListener parent;

    InviteDialogCallback(ContactNumberClickListener contactNumberClickListener) {
        this.parent = contactNumberClickListener;
    }

    @Override
    public void onPositive(MaterialDialog dialog)
    {
        super.onPositive(dialog);
        dialog.dismiss();

        if (this.parent.owner.numbers.length > 1)
        {
            String[] items = this.parent.owner.numbers;
            new MaterialDialog.Builder(this.parent.owner).title("Choisir le numero a inviter").items(items)
                .itemsCallback(new InviteNumberChoiceCallback(this))
                .show();

        }
        else if (this.parent.owner.numbers.length == 1)
        {
            Intent smsIntent = new Intent("android.intent.action.VIEW");
            smsIntent.setType("vnd.android-dir/mms-sms");
            // The address is taken from numberList while the count comes from the numbers array,
            // so the two must stay in step.
            smsIntent.putExtra("address", this.parent.owner.numberList.get(0).getNumber());
            smsIntent.putExtra("sms_body", this.parent.owner.getString(R.string.app_share_sms));
            this.parent.owner.startActivity(smsIntent);
        }
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
    }
}
