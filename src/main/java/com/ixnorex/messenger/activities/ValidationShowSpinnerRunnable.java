/*
 * Puts ValidationInscription into its waiting state: the progress bar becomes visible and the
 * registration button is removed from layout with GONE.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class ValidationShowSpinnerRunnable implements Runnable {
    final ValidationInscription activity;

    ValidationShowSpinnerRunnable(ValidationInscription validation) {
        this.activity = validation;
    }

    @Override
    public final void run() {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.inscriptionButton.setVisibility(View.GONE);
    }
}
