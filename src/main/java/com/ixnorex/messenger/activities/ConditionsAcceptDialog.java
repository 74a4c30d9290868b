package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.service.ServiceContact;

final class ConditionsAcceptDialog
extends MaterialDialog.ButtonCallback
{
    final ConditionsDialogClickListener parent;

    ConditionsAcceptDialog(ConditionsDialogClickListener paramConditionsDialogClickListener) {
        parent = paramConditionsDialogClickListener;
    }

    @Override
    public final void onPositive(MaterialDialog paramMaterialDialog)
    {
        super.onPositive(paramMaterialDialog);
        // SplashScreen reads "useraccept" from the same default preferences. commit writes
        // synchronously before the next screens start.
        SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(parent.intro).edit();
        localEditor.putBoolean("useraccept", true);
        localEditor.commit();
        ServiceContact.startAddContactInLocal(parent.intro);
        parent.intro.startActivity(new Intent(parent.intro, Inscription.class));
    }
}
