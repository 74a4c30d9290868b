/*
 * Submits the phone number from the keyboard of the Inscription screen's text field.
 */
package com.ixnorex.messenger.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class InscriptionEditorActionListener
implements TextView.OnEditorActionListener
{
    final Inscription inscription;

    InscriptionEditorActionListener(Inscription activity) {
        inscription = activity;
    }
    
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Enter key or IME "done" action
        if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
            inscription.confirmPhoneNumber();
        }
        // Returning false leaves the action unconsumed, so the field's default handling still
        // runs.
        return false;
    }
}
