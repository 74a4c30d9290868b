package com.ixnorex.messenger.activities;

import android.content.Intent;

/**
 * Dialog triggered when the registration request fails
 */
final class RegistrationRetryDialog extends com.afollestad.materialdialogs.MaterialDialog.ButtonCallback {
    final ValidationRegistrationCallback owner;

    RegistrationRetryDialog(ValidationRegistrationCallback parent) {
        this.owner = parent;
    }

    /**
     * {@inheritDoc}<p>
     * Come back to the registration form
     */
    @Override
    public final void onPositive(com.afollestad.materialdialogs.MaterialDialog fVar) {
        super.onPositive(fVar);
        Intent intent = new Intent(owner.activity, Inscription.class);
        owner.activity.startActivity(intent);
        // Finishing removes the validation screen so Back does not return to it.
        owner.activity.finish();
    }
}
