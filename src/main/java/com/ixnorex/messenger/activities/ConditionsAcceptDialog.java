package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.content.SharedPreferences;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.l;
import com.ixnorex.messenger.service.ServiceContact;

final class ConditionsAcceptDialog
extends l
{
    final ConditionsDialogClickListener parent;

    ConditionsAcceptDialog(ConditionsDialogClickListener paramConditionsDialogClickListener) {
        parent = paramConditionsDialogClickListener;
    }

    @Override
    public final void a(f paramMaterialDialog)
    {
        super.a(paramMaterialDialog);
        // Preferences from getPreferences belong to IntroDemo alone, so "useraccept" must be read
        // back through that activity. commit writes synchronously before the next screens start.
        SharedPreferences.Editor localEditor = parent.intro.getPreferences(0).edit();
        localEditor.putBoolean("useraccept", true);
        localEditor.commit();
        ServiceContact.startAddContactInLocal(parent.intro);
        parent.intro.startActivity(new Intent(parent.intro, Inscription.class));
    }
}
