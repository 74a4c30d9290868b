/*
 * Returns ValidationInscription from waiting to ready: the progress bar is removed from layout
 * with GONE and the registration button is shown.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class ValidationHideSpinnerRunnable implements Runnable {
    final ValidationInscription activity;

    ValidationHideSpinnerRunnable(ValidationInscription validation) {
        this.activity = validation;
    }

    @Override
    public final void run() {
        activity.progressBar.setVisibility(View.GONE);
        activity.inscriptionButton.setVisibility(View.VISIBLE);
    }
}
