/*
 * Saves the pseudonym typed on the SignIn screen as the current user's name. An empty field shows
 * an error and stops. Otherwise the trimmed name is written to the stored UserAccount and set as
 * the shared current user, and only then does SignIn.onSignedIn run.
 */
package com.ixnorex.messenger.activities;

import android.text.TextUtils;
import android.view.View;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.UserAccount;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.rengwuxian.materialedittext.MaterialEditText;

final class SignInClickListener implements View.OnClickListener {
    final SignIn activity;

    SignInClickListener(SignIn signin) {
        this.activity = signin;
    }

    @Override
    public final void onClick(View v) {
        MaterialEditText username = (MaterialEditText) activity.findViewById(R.id.lastname_firstname);
        // The check runs on the untrimmed text, so a field holding only spaces passes and the name
        // saved is empty after trimming.
        if (TextUtils.isEmpty(username.getText().toString())) {
            username.setError(activity.getString(R.string.pseudo_obligatoire));
            return;
        }
        UserAccount user = ServiceConnexionXmpp.getCurrentUser();
        user.setName(username.getText().toString().trim());
        ServiceConnexionXmpp.getDaoSession().getUserAccountDao().update(user);
        ServiceConnexionXmpp.setCurrentUser(user);
        username.getText().toString().trim();
        activity.onSignedIn();
    }
}
