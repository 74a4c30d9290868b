/*
 * Save handler for the ChangeStatus screen. With network and an authenticated XMPP connection, it
 * copies the status and name inputs into the shared current user and saves that user locally and
 * in the connection service. It then starts the profile upload and shows a confirmation whose OK
 * moves on to MainActivity. Otherwise it only shows the check-connection message.
 */
package com.ixnorex.messenger.activities;

import android.net.Uri;
import android.view.View;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceMultimedia;
import com.ixnorex.messenger.utility.NetworkChecker;

import java.io.File;

final class SaveProfileClickListener
implements View.OnClickListener {
    final ChangeStatus activity;

    SaveProfileClickListener(ChangeStatus changeStatus) {
        this.activity = changeStatus;
    }

    @Override
    public final void onClick(View view) {
        if (new NetworkChecker(this.activity).isNetworkAvailable()) {
            if (ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {
                String status = this.activity.statusInput.getText().toString();
                // currentUser is a static shared by ChangeStatus. It is changed before
                // setCurrentUser and the DAO update, so both receive the new status and name.
                ChangeStatus.currentUser.setStatus(status);
                ChangeStatus.currentUser.setName(this.activity.nameInput.getText().toString());
                ServiceConnexionXmpp.setCurrentUser(ChangeStatus.currentUser);
                ServiceConnexionXmpp.getDaoSession().getUserDao().update(ChangeStatus.currentUser);
                // The name text is passed for all three text arguments. The photo is the file the
                // crop writes; ProfileSavedDialog builds the same cache path.
                ServiceMultimedia.startUpdateProfile(this.activity, Uri.fromFile(new File(this.activity.getCacheDir(), "ginger_profile_cropped")).getPath(), this.activity.nameInput.getText().toString(), this.activity.nameInput.getText().toString(), this.activity.nameInput.getText().toString());
                new com.afollestad.materialdialogs.MaterialDialog.Builder(this.activity).content(this.activity.getString(R.string.profil_maj)).positiveText(this.activity.getString(android.R.string.ok)).callback(new ProfileSavedDialog(this)).show();
                return;
            }
            // Network is up but the connection is not authenticated: the message gets an Oops
            // title, and nothing is saved.
            new com.afollestad.materialdialogs.MaterialDialog.Builder(this.activity).title("Oops...").positiveText(this.activity.getString(android.R.string.ok)).content(R.string.check_connexion).show();
            return;
        }
        // No network: the same message without a title, and nothing is saved.
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this.activity).positiveText(this.activity.getString(android.R.string.ok)).content(R.string.check_connexion).show();
    }
}
