/*
 * Button callback for the profile-updated dialog. On OK it dismisses the dialog and calls
 * startUpdateProfile with the same arguments SaveProfileClickListener uses: the cropped cache
 * photo and the name text three times. It then opens MainActivity.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.net.Uri;

import com.ixnorex.messenger.service.ServiceMultimedia;

import java.io.File;

final class ProfileSavedDialog
extends com.afollestad.materialdialogs.MaterialDialog.ButtonCallback {
    final SaveProfileClickListener listener;

    ProfileSavedDialog(SaveProfileClickListener saveProfileClickListener) {
        this.listener = saveProfileClickListener;
    }

    @Override
    public final void onPositive(com.afollestad.materialdialogs.MaterialDialog materialDialog) {
        super.onPositive(materialDialog);
        materialDialog.dismiss();
        ServiceMultimedia.startUpdateProfile(this.listener.activity, Uri.fromFile(new File(this.listener.activity.getCacheDir(), "ginger_profile_cropped")).getPath(), this.listener.activity.nameInput.getText().toString(), this.listener.activity.nameInput.getText().toString(), this.listener.activity.nameInput.getText().toString());
        materialDialog.dismiss();
        this.listener.activity.startActivity(new Intent(this.listener.activity, MainActivity.class));
        // Finishing ChangeStatus removes it from the back stack, so Back from MainActivity does
        // not return to it.
        this.listener.activity.finish();
    }
}
