package com.ixnorex.messenger.activities;

import android.net.Uri;
import android.view.View;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceMultimedia;
import com.ixnorex.messenger.utility.NetworkChecker;

import java.io.File;

/**
 * Saves the name and status, then starts the profile upload. Network and login are checked first.
 */
final class SaveProfileClickListener
implements View.OnClickListener {
    final ChangeStatus activity;

    SaveProfileClickListener(ChangeStatus changeStatus) {
        this.activity = changeStatus;
    }

    @Override
    public final void onClick(View view) {
        if (new NetworkChecker(this.activity).isNetworkAvailable()) {
            // Being online is not enough. Without an authenticated XMPP session nothing is saved,
            // and only an error dialog appears.
            if (ServiceConnexionXmpp.getConnection().isAuthenticated()) {
                String status = this.activity.statusInput.getText().toString();
                ChangeStatus.currentUser.setStatus(status);
                ChangeStatus.currentUser.setName(this.activity.nameInput.getText().toString());
                ServiceConnexionXmpp.updateCurrentUser(ChangeStatus.currentUser);
                ServiceConnexionXmpp.getDaoSession().getUserDao().g(ChangeStatus.currentUser);
                // The name text is passed for all three text arguments. ProfileSavedDialog builds
                // the same cache path, so keep the file name identical in both.
                ServiceMultimedia.startUpdateProfile(this.activity, Uri.fromFile(new File(this.activity.getCacheDir(), "sampleapp_profile_cropped")).getPath(), this.activity.nameInput.getText().toString(), this.activity.nameInput.getText().toString(), this.activity.nameInput.getText().toString());
                new com.afollestad.materialdialogs.k(this.activity).b(this.activity.getString(R.string.profil_maj)).c(this.activity.getString(android.R.string.ok)).a(new ProfileSavedDialog(this)).n();
                return;
            }
            new com.afollestad.materialdialogs.k(this.activity).a("Oops...").c(this.activity.getString(android.R.string.ok)).a(R.string.check_connexion).n();
            return;
        }
        new com.afollestad.materialdialogs.k(this.activity).c(this.activity.getString(android.R.string.ok)).a(R.string.check_connexion).n();
    }
}
