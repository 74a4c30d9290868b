/*
 * Opens the ListCountry picker from the Inscription screen, ignoring clicks that come too close
 * together.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

final class InscriptionCountryClickListener
implements View.OnClickListener
{
    final Inscription inscription;

    InscriptionCountryClickListener(Inscription activity) {
        inscription = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        // Ignore clicks coming less than a second after the previous one
        long l = SystemClock.elapsedRealtime();
        // userId holds the time of the last click; for example, clicks at 5000 and 5600 ms differ
        // by 600, so the second is dropped.
        if (l - inscription.userId > 1000L) {
            inscription.startActivity(new Intent(inscription, ListCountry.class));
        }
        // Updated even on ignored clicks, so taps kept under a second apart keep being dropped.
        inscription.userId = l;
    }
}
