/*
 * Handles acceptance of the conditions dialog. When the positive button is pressed, it records
 * acceptance in the default preferences and starts local contact import. It then opens the
 * Inscription screen, using the IntroDemo activity reached through the parent click listener.
 */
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

    ConditionsAcceptDialog(ConditionsDialogClickListener listener) {
        parent = listener;
    }

    @Override
    public final void onPositive(MaterialDialog dialog)
    {
        super.onPositive(dialog);
        // SplashScreen reads "useraccept" from the same default preferences. commit writes
        // synchronously before the next screens start.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(parent.intro).edit();
        editor.putBoolean("useraccept", true);
        editor.commit();
        // Contact import is started only after the acceptance flag is committed.
        ServiceContact.startAddContactInLocal(parent.intro);
        // IntroDemo is not finished here, so it stays on the back stack below Inscription.
        parent.intro.startActivity(new Intent(parent.intro, Inscription.class));
    }
}
