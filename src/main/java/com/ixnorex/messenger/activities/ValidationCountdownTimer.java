/*
 * Counts down 30 seconds on ValidationInscription with one-second ticks that do nothing. When it
 * ends, it hides the progress bar and shows the registration button again.
 */
package com.ixnorex.messenger.activities;

import android.os.CountDownTimer;
import android.view.View;

final class ValidationCountdownTimer extends CountDownTimer {
    final ValidationInscription activity;

    ValidationCountdownTimer(ValidationInscription validationInscription) {
        super(30000, 1000);
        this.activity = validationInscription;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        activity.progressBar.setVisibility(View.INVISIBLE);
        activity.inscriptionButton.setVisibility(View.VISIBLE);
    }
}
