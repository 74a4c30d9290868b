/*
 * Confirms the phone number when the submit button is clicked, ignoring repeated clicks.
 */
package com.ixnorex.messenger.activities;

import android.os.SystemClock;
import android.view.View;

final class InscriptionSubmitClickListener
implements View.OnClickListener
{
    final Inscription inscription;

    InscriptionSubmitClickListener(Inscription activity) {
        inscription = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        // Ignore clicks coming less than a second after the previous one
        long l = SystemClock.elapsedRealtime();
        // The userId timestamp is shared with the country click listener, so a submit within a
        // second of a country click is also dropped.
        if (l - inscription.userId > 1000L) {
            inscription.confirmPhoneNumber();
        }
        inscription.userId = l;
    }
}
