/*
 * Answers the phone number confirmation dialog of the Inscription screen. On the positive button,
 * with a network available, it saves the full number on the user and stores the converted country
 * code as the XMPP password. It then moves to ValidationInscription. Without a network it shows a
 * connection warning instead. The negative button only dismisses the dialog.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.NetworkChecker;

final class InscriptionConfirmDialog
extends MaterialDialog.ButtonCallback
{
    final Inscription inscription;

    InscriptionConfirmDialog(Inscription activity) {
        inscription = activity;
    }

    @Override
    public final void onPositive(MaterialDialog dialog)
    {
        super.onPositive(dialog);
        if (new NetworkChecker(inscription).isNetworkAvailable())
        {
        	// The whole number in "00" form is stored, the account's login. The "+" of the country
        	// code becomes "00" for the password slot, so "+33" gives "0033".
        	inscription.user.setNumero(inscription.fullNumber);
            ServiceConnexionXmpp.setPassword(Inscription.countryCodeView.getText().toString().replace("+", "00"));
            inscription.usersDao.update(inscription.user);
            
            Intent intent = new Intent(inscription, ValidationInscription.class);
            // ValidationInscription receives the same full number under the num_tel key.
            intent.putExtra("num_tel", inscription.fullNumber);
            inscription.startActivity(intent);
            // Inscription is finished, so pressing back does not return to number entry.
            inscription.finish();
        }
        else
        {
            // The confirm dialog is closed before the warning dialog appears.
            dialog.dismiss();
            new MaterialDialog.Builder(inscription).content(inscription.getResources().getString(R.string.check_connexion)).positiveText("Ok").icon(inscription.getResources().getDrawable(R.mipmap.ic_launcher)).show();
        }
    }

    @Override
    public final void onNegative(MaterialDialog dialog)
    {
        super.onNegative(dialog);
        dialog.dismiss();
    }
}
