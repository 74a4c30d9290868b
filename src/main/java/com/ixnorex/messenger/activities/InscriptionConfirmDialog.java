package com.ixnorex.messenger.activities;

import android.content.Intent;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;
import com.afollestad.materialdialogs.l;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.NetworkChecker;

final class InscriptionConfirmDialog
extends l
{
    final Inscription inscription;

    InscriptionConfirmDialog(Inscription paramInscription) {
        inscription = paramInscription;
    }

    @Override
    public final void a(f paramMaterialDialog)
    {
        super.a(paramMaterialDialog);
        // When offline nothing is saved or sent; the dialog is closed and only a message is shown.
        if (new NetworkChecker(inscription).isNetworkAvailable())
        {
        	// The "+" of the country code becomes "00", so "+33" gives "0033" for both the stored
        	// number and the password.
        	inscription.user.setNumero(Inscription.countryCodeView.getText().toString().replace("+", "00"));
            ServiceConnexionXmpp.setPassword(Inscription.countryCodeView.getText().toString().replace("+", "00"));
            inscription.usersDao.g(inscription.user);
            
            Intent intent = new Intent(inscription, ValidationInscription.class);
            // The code screen receives fullNumber under "num_tel". Finishing afterwards keeps Back
            // from returning to registration.
            intent.putExtra("num_tel", inscription.fullNumber);
            inscription.startActivity(intent);
            inscription.finish();
        }
        else
        {
            paramMaterialDialog.dismiss();
            new k(inscription).b(inscription.getResources().getString(R.string.check_connexion)).c("Ok").a(inscription.getResources().getDrawable(R.mipmap.ic_launcher)).n();
        }
    }

    @Override
    public final void b(f paramMaterialDialog)
    {
        super.b(paramMaterialDialog);
        paramMaterialDialog.dismiss();
    }
}
